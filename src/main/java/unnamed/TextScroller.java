package unnamed;

public final class TextScroller {

    int lineStart;

    /** Total length of the text. */
    int textLength;

    int charIndex;

    /** Text lines to display. */
    public String[] lines;

    /** StringBuffer used during scrolling. */
    public StringBuffer buffer = new StringBuffer();
    /**
     * Starts at interval 1. reset() changes it to 15.
     */
    Timer timer = new Timer(1L);
    /** Original text string. */
    public final String text;
    public final int x;
    /** Top of the first line; always 53. */
    public final int y;
    public boolean shown;
    public boolean ready = true;

    char separator;
    /** Largest count of '|' marks between '#' marks; sizes lines. */
    int maxColumns = 0;

    public TextScroller(String text, int x, int y) {
        this.text = text;
        this.x = x;
        this.y = 53;

        // Count the largest run of '|' marks between '#' marks
        textLength = text.length();
        char[] chars = text.toCharArray();
        int count = 0;

        // Scans from the end and closes a run of '|' at each '#'. The run before the first '#' is
        // compared at i == 0. Example: "a|b#c|d|e" gives 2.
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] == '|') {
                count++;
            } else if (chars[i] == '#') {
                if (count > maxColumns) {
                    maxColumns = count;
                }
                count = 0;
            } else if (i == 0 && count > maxColumns) {
                maxColumns = count;
            }
        }

        // Has no slots when the text contains no '|'.
        lines = new String[maxColumns];
    }

    /**
     * Reset scrolling to start from the top.
     */
    public final void reset() {
        buffer.delete(0, buffer.length());
        // Clears every slot so no text from a previous pass shows.
        for (int i = maxColumns - 1; i >= 0; i--) {
            lines[i] = null;
        }
        charIndex = 0;
        lineStart = 0;
        timer.setInterval(15);
        shown = false;
        ready = true;
    }
}
