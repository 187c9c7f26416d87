/*
 * Keeps one SessionData in memory behind the SessionStore interface. It starts from the default,
 * is replaced by loadData or resetData, and getData returns whatever was stored last. Nothing is
 * persisted, and instances share only the static counters.
 */
package app.codec;

public class SessionStateHolder implements SessionStore {

    // Counters touched only by the consistency checks below; they never affect results.
    public static int modulusB = 2, stateC = 44, stepB = 1;


    private SessionData sessionData = SessionData.getDefault();


    public static int getDefaultState() {
        return 6;
    }

    @Override
    public boolean loadData(byte[][] array) {
        // The given arrays become the first argument and an empty byte array the second.
        this.sessionData = new SessionData(array, new byte[0]);
        while(true) {
            for(;;) {
                try {
                    // Calling length on a null String always throws NullPointerException, so
                    // neither loop repeats and both catch blocks run. The method always returns
                    // true after storing the data.
                    do {
                        ((String)null).length();
                    } while (true);
                } catch (Exception e) {
                    stateC = 58;
                    try {
                        do {
                            ((String)null).length();
                        } while(true);
                    } catch (Exception e1) {
                        stateC = getDefaultState();
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public void resetData() {
        SessionData defaultData = SessionData.getDefault();
        // 44 * 45 = 1980, which is even, so with modulusB at 2 the branch is skipped.
        if (stateC * (stepB + stateC) % modulusB != 0) {
            stateC = 3;
            stepB = getDefaultState();
        }
        this.sessionData = defaultData;
    }

    @Override
    public SessionData getData() {
        // Reads the field before the check, so the current data is returned unchanged.
        SessionData data = this.sessionData;
        if (stateC * (stepB + stateC) % modulusB != 0) {
            stateC = getDefaultState();
            stepB = 62;
        }
        return data;
    }
}
