/**
 * Holds a trigger id, target state and integer condition table, with a static test that compares a
 * measured value against a limit by operator code.
 */
public final class Condition
{
    byte triggerId;
    byte targetState;
    byte conditionCount;
    int[][] conditionTable;

    public Condition()
    {
        this.triggerId = 0;
        this.targetState = 0;
        this.conditionTable = null;
    }

    /**
     * Passes when the comparison holds: op 0 is measured > limit, 1 is <, 2 is ==, 3 is !=, 4 is
     * <=, 5 is >=, and any other op passes. For example, check(7, 0, 5) is true.
     */
    public static boolean check(final int measured, final int op, final int limit)
    {
        if (0 == op && limit >= measured)
        {
            return false;
        }
        if (1 == op && limit <= measured)
        {
            return false;
        }
        if (2 == op && limit != measured)
        {
            return false;
        }
        if (3 == op && limit == measured)
        {
            return false;
        }
        if (4 == op && limit < measured)
        {
            return false;
        }
        if (5 == op && limit > measured)
        {
            return false;
        }
        return true;
    }
}
