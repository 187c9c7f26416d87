package app.codec;

import android.os.Debug;

import lookup.ReflectionNames;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DebugDetector {
    private static int mask;

    public static int modulus = 2;
    public static int addend = 1;
    public static int state = 66;
    public static int target;

    // Methods are resolved by encoded names at run time
    static {
        try {
            outer:
            while (true) {
                Method seedLookup = DebugDetector.class
                        .getMethod(ReflectionNames.decodeName("", '\u0005', '\u0002'));
                Object[] noArgs = new Object[0];
                Object seedResult;
                try {
                    seedResult = seedLookup.invoke(null, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                int seed = (Integer) seedResult;
                if (seed * (addend + seed) % modulus != 0) {
                    state = 26;
                    Method targetLookup = DebugDetector.class
                            .getMethod(ReflectionNames.decodeName("", '\u0007', '\0'));
                    Object[] targetArgs = new Object[0];
                    Object targetResult;
                    try {
                        targetResult = targetLookup.invoke(null, targetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    target = (Integer) targetResult;
                }
                middle:
                while (true) {
                    first:
                    switch (0) {
                        case 0:
                            break;
                        case 1:
                            continue;
                        default:
                            while (true) {
                                switch (1) {
                                    case 0:
                                        continue middle;
                                    case 1:
                                        break first;
                                    default:
                                        continue;
                                }
                            }
                    }
                    second:
                    switch (1) {
                        case 0:
                            continue outer;
                        case 1:
                            break;
                        default:
                            while (true) {
                                int current = state;
                                Method addendLookup = DebugDetector.class
                                        .getMethod(ReflectionNames.decodeName4("", '\u0080',
                                        '\u0018', '\u0003'));
                                Object[] addendArgs = new Object[0];
                                Object addendResult;
                                try {
                                    addendResult = addendLookup.invoke(null, addendArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                if ((current + ((Integer) addendResult).intValue()) * state
                                        % modulus != target) {
                                    Method stateLookup = DebugDetector.class
                                            .getMethod(ReflectionNames.decodeName("",
                                            'e', '\u0005'));
                                    Object[] stateArgs = new Object[0];
                                    Object stateResult;
                                    try {
                                        stateResult = stateLookup.invoke(null, stateArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                    state = (Integer) stateResult;
                                    target = 38;
                                }
                                switch (0) {
                                    case 0:
                                        break second;
                                    case 1:
                                        continue outer;
                                    default:
                                        continue;
                                }
                            }
                    }
                    break;
                }
                break;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static int getSeed()
    {
        return 80;
    }

    private static void checkEnvironment() throws Throwable
    {
        Exception failure;
        failed:
        {
            checked:
            {
                try {
                    int current = state;
                    if (current * (addend + current) % modulus == 0) {
                        break checked;
                    }
                } catch (Exception e) {
                    failure = e;
                    break failed;
                }
                try {
                    state = 47;
                    addend = 60;
                } catch (Exception e) {
                    throw e;
                }
                int current = state;
                if (current * (addend + current) % modulus != 0) {
                    Method stateLookup = DebugDetector.class
                            .getMethod(ReflectionNames.decodeName4("", '6', '\u00bb',
                            '\u0002'));
                    Object[] stateArgs = new Object[0];
                    Object stateResult;
                    try {
                        stateResult = stateLookup.invoke(null, stateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    state = (Integer) stateResult;
                    Method addendLookup = DebugDetector.class
                            .getMethod(ReflectionNames.decodeName4("",
                            ' ', 'x', '\0'));
                    Object[] addendArgs = new Object[0];
                    Object addendResult;
                    try {
                        addendResult = addendLookup.invoke(null, addendArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    addend = (Integer) addendResult;
                }
            }
            try {
                EnvironmentProbe.run();
            } catch (Exception e) {
                failure = e;
                break failed;
            }
            retry:
            while (true) {
                int check = (state + addend) * state % modulus;
                Method expectedLookup = DebugDetector.class
                        .getMethod(ReflectionNames.decodeName("", '\u00a3',
                        '\0'));
                Object[] expectedArgs = new Object[0];
                Object expectedResult;
                try {
                    expectedResult = expectedLookup.invoke(null, expectedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (check != ((Integer) expectedResult).intValue()) {
                    Method stateLookup = DebugDetector.class
                            .getMethod(ReflectionNames.decodeName("", 'q',
                            '\u0002'));
                    Object[] stateArgs = new Object[0];
                    Object stateResult;
                    try {
                        stateResult = stateLookup.invoke(null, stateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    state = (Integer) stateResult;
                    addend = 62;
                }
                dispatch:
                switch (0) {
                    case 0:
                        break;
                    case 1:
                        continue;
                    default:
                        try {
                            while (true) {
                                switch (20 % 2) {
                                    case 0:
                                        break dispatch;
                                    case 1:
                                        continue retry;
                                    default:
                                        continue;
                                }
                            }
                        } catch (Exception e) {
                            failure = e;
                            break retry;
                        }
                }
                return;
            }
        }
        rethrowLoop:
        while (true) {
            switch (0) {
                case 0:
                    break;
                case 1:
                    continue;
                default:
                    while (true) {
                        switch (0) {
                            case 0:
                                throw failure;
                            case 1:
                                continue rethrowLoop;
                            default:
                                continue;
                        }
                    }
            }
            throw failure;
        }
    }

    public static int getOne()
    {
        return 1;
    }

    public static void checkDebugger()
    {
        try {
            Method debuggerLookup = Debug.class
                    .getMethod(ReflectionNames.decodeName("", '\u00e7', '\u0001'));
            Object[] noArgs = new Object[0];
            Object debuggerResult;
            Exception failure;
            try {
                try {
                    debuggerResult = debuggerLookup.invoke(null, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } catch (Exception e) {
                failure = e;
                throw failure;
            }
            boolean attached = (Boolean) debuggerResult;
            int check;
            int expected;
            try {
                check = (state + addend) * state % modulus;
                expected = target;
            } catch (Exception e) {
                failure = e;
                throw failure;
            }
            Exception secondFailure;
            if (check != expected) {
                int current = state;
                if (current * (addend + current) % modulus != 0) {
                    state = 52;
                    target = 5;
                }
                Method stateLookup = DebugDetector.class
                        .getMethod(ReflectionNames.decodeName("", '\u0016',
                        '\u0002'));
                Object[] stateArgs = new Object[0];
                Object stateResult;
                try {
                    try {
                        stateResult = stateLookup.invoke(null, stateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                } catch (Exception e) {
                    secondFailure = e;
                    throw secondFailure;
                }
                int newState = (Integer) stateResult;
                try {
                    state = newState;
                    target = 34;
                } catch (Exception e) {
                    secondFailure = e;
                    throw secondFailure;
                }
            }
            if (attached) {
                Method hook = DebugDetector.class
                        .getDeclaredMethod(ReflectionNames.decodeName4("", '\u000e',
                        '\u000f', '\u0002'));
                Object[] hookArgs = new Object[0];
                try {
                    try {
                        hook.invoke(null, hookArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    try {
                        while (true) {
                            int[] negative = new int[-1];
                        }
                    } catch (Exception e) {
                        state = 32;
                    }
                } catch (Exception e) {
                    failure = e;
                    throw failure;
                }
            } else {
                Method hook = DebugDetector.class
                        .getDeclaredMethod(ReflectionNames.decodeName4("", '\u0097',
                        '\u00fe', '\u0003'));
                Object[] hookArgs = new Object[0];
                try {
                    try {
                        hook.invoke(null, hookArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                } catch (Exception e) {
                    failure = e;
                    throw failure;
                }
            }
            outer:
            while (true) {
                switch (1) {
                    case 0:
                        continue;
                    case 1:
                        break;
                    default:
                        while (true) {
                            int remainder;
                            try {
                                remainder = 12 % 2;
                            } catch (Exception e) {
                                failure = e;
                                throw failure;
                            }
                            int selector;
                            try {
                                if (remainder + 1 != 1 && 12 % 2 + 1 != 1) {
                                    continue;
                                }
                                selector = (4 + 1) * 4 % 2;
                            } catch (Exception e) {
                                secondFailure = e;
                                throw secondFailure;
                            }
                            switch (selector) {
                                case 0:
                                    return;
                                case 1:
                                    continue outer;
                                default:
                                    continue;
                            }
                        }
                }
                return;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static int getZero()
    {
        return 0;
    }

    private static void noOperation()
    {
    }

    private static void emptyStep()
    {
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
