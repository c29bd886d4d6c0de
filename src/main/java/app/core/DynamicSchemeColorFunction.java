/*
 * Maps a DynamicScheme to one of its dynamic colors. The color is fixed at construction by an
 * integer kind, and apply dispatches on that kind to one MaterialDynamicColors accessor. Each
 * instance holds one kind and can be passed wherever a Function from scheme to color is expected.
 */
package app.core;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicSchemeColorFunction implements Function {
    // Selects which dynamic color of the scheme is returned.
    public final int kind;

    /**
     * Kind is not checked here; any value outside 0 to 28 reaches the default branch of apply.
     */
    public DynamicSchemeColorFunction(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Every branch casts the argument to DynamicScheme, so any other argument type throws
        // ClassCastException; the accessor's result is returned unchanged as an Object.
        switch (this.kind) {
            // Cases 0 to 28 each call a different accessor, and this table alone fixes which
            // number gives which color, so renumbering a case changes the color every caller with
            // that kind receives.
            case 0:
                return MaterialDynamicColors.n1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.b2((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.N((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.l((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.n((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.n0((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.s((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.e((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.G((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.b0((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.e0((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.F0((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.i((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.E0((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.e2((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.C0((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.V((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.a2((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.r0((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.p((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.t1((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.T1((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.g0((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.z0((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.Y((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.W0((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.I((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.H((DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.w((DynamicScheme) obj);
            // Reached for kind 29 and above and for every negative kind; for example, kind -1 and
            // kind 40 both return the I1 accessor's result.
            default:
                return MaterialDynamicColors.I1((DynamicScheme) obj);
        }
    }
}
