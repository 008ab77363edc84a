public final class Condition
{
    byte xDir;
    byte yDir;
    byte mode;
    int[][] matrix;

    public Condition()
    {
        this.xDir = 0;
        this.yDir = 0;
        this.matrix = null;
    }

    public static boolean check(final int threshold, final int op, final int value)
    {
        if (0 == op && value >= threshold)
        {
            return false;
        }
        if (1 == op && value <= threshold)
        {
            return false;
        }
        if (2 == op && value != threshold)
        {
            return false;
        }
        if (3 == op && value == threshold)
        {
            return false;
        }
        if (4 == op && value < threshold)
        {
            return false;
        }
        if (5 == op && value > threshold)
        {
            return false;
        }
        return true;
    }
}
