/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, doing nothing when the lookup found no such method. The nested Reflection class
 * scans Throwable's public methods once, on first use, and keeps null for any method it cannot
 * find. createStrategy returns a new b_2 as a c_2.
 */
package platform;

import g5.e_2;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

import s5.b_2;
import s5.c_2;

public abstract class ThrowableSuppressor {
    /**
     * Null arguments fail the checks; whatever is thrown, by the checks or by the reflective call,
     * is rethrown as caught, checked exceptions included.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressedMethod = Reflection.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public c_2 createStrategy() {
        return new b_2();
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as it is; the return type only lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static final class Reflection {
        public static final Method getSuppressedMethod;
        public static final Method addSuppressedMethod;
        public static final Reflection instance = new Reflection();

        static {
            // getMethods lists public methods, inherited ones included, in no set order; each scan
            // takes the first match.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            int length = methods.length;
            Method method = null;
            int i = 0;
            Method addMethod = null;
            while (true) {
                if (i >= length) {
                    break;
                }
                Method candidate = methods[i];
                // A name match is not enough: the candidate is kept only when e_2.k of its
                // parameter types equals Throwable.class.
                if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = candidate.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    if (Intrinsics.areEqual(e_2.k(parameterTypes), Throwable.class)) {
                        addMethod = candidate;
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = addMethod;
            // The second scan matches getSuppressed by name alone.
            int j = 0;
            while (true) {
                if (j >= length) {
                    break;
                }
                Method candidate = methods[j];
                if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                    method = candidate;
                    break;
                }
                j++;
            }
            getSuppressedMethod = method;
        }

        private Reflection() {
        }
    }
}
