/*
 * Two lookup tables, filled once in the static block, turn an enum constant's ordinal into a fixed
 * case number counting from 1. This lets a switch on those numbers work independently of each
 * enum's declaration order. FIELD_TYPE_CASES covers eighteen WireFieldType constants and
 * VALUE_KIND_CASES has nine assignments for ValueKind. Each assignment sits in its own try block
 * that catches NoSuchFieldError, so a constant missing at run time leaves only that entry unset
 * rather than failing class initialization.
 */
package app.measurement2;

// Maps enum ordinals to switch case numbers.
public final class FieldTypeSwitchMap {
    /**
     * The table is sized from values().length, so every ordinal has a slot; a slot not assigned
     * below stays 0, which matches no case.
     */
    public static final int[] FIELD_TYPE_CASES = new int[WireFieldType.values().length];
    public static final int[] VALUE_KIND_CASES;

    static {
        try {
            // DOUBLE always gets case 1, wherever its ordinal falls.
            FIELD_TYPE_CASES[WireFieldType.DOUBLE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.FLOAT.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.INT64.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.UINT64.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.INT32.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.FIXED64.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.FIXED32.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.BOOL.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.GROUP.ordinal()] = 9;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.MESSAGE.ordinal()] = 10;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.STRING.ordinal()] = 11;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.BYTES.ordinal()] = 12;
        } catch (NoSuchFieldError unused12) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.UINT32.ordinal()] = 13;
        } catch (NoSuchFieldError unused13) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.SFIXED32.ordinal()] = 14;
        } catch (NoSuchFieldError unused14) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.SFIXED64.ordinal()] = 15;
        } catch (NoSuchFieldError unused15) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.SINT32.ordinal()] = 16;
        } catch (NoSuchFieldError unused16) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.SINT64.ordinal()] = 17;
        } catch (NoSuchFieldError unused17) {
        }
        try {
            FIELD_TYPE_CASES[WireFieldType.ENUM.ordinal()] = 18;
        } catch (NoSuchFieldError unused18) {
        }
        // Assigned inside the static block after the first table is filled, so the field stays
        // final yet is set exactly once.
        VALUE_KIND_CASES = new int[ValueKind.values().length];
        try {
            // Slots 0 to 5 are written by fixed position, not by a named constant's ordinal, so
            // cases 1 to 6 follow ValueKind's first six constants in declaration order; the
            // constant at ordinal 3 maps to case 4.
            VALUE_KIND_CASES[0] = 1;
        } catch (NoSuchFieldError unused19) {
        }
        try {
            ValueKind kind = ValueKind.INT;
            VALUE_KIND_CASES[1] = 2;
        } catch (NoSuchFieldError unused20) {
        }
        try {
            ValueKind kind = ValueKind.INT;
            VALUE_KIND_CASES[2] = 3;
        } catch (NoSuchFieldError unused21) {
        }
        try {
            ValueKind kind = ValueKind.INT;
            VALUE_KIND_CASES[3] = 4;
        } catch (NoSuchFieldError unused22) {
        }
        try {
            ValueKind kind = ValueKind.INT;
            VALUE_KIND_CASES[4] = 5;
        } catch (NoSuchFieldError unused23) {
        }
        try {
            ValueKind kind = ValueKind.INT;
            VALUE_KIND_CASES[5] = 6;
        } catch (NoSuchFieldError unused24) {
        }
        try {
            // From here on, the slot again comes from the named constant's ordinal, so cases 7 to
            // 9 do not depend on declaration order.
            VALUE_KIND_CASES[ValueKind.BYTE_STRING.ordinal()] = 7;
        } catch (NoSuchFieldError unused25) {
        }
        try {
            VALUE_KIND_CASES[ValueKind.ENUM.ordinal()] = 8;
        } catch (NoSuchFieldError unused26) {
        }
        try {
            VALUE_KIND_CASES[ValueKind.MESSAGE.ordinal()] = 9;
        } catch (NoSuchFieldError unused27) {
        }
    }
}
