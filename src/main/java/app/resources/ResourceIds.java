/*
 * Provides two kinds of public lookup data: 94 int arrays named STYLEABLE_n and 310 int fields
 * named STYLEABLE_n_INDEX_k, each of which gives a position inside the array with the same n. All
 * fields are blank finals, and one static initializer assigns them all, so nothing is filled until
 * the class is first initialized and then everything is filled at once. A caller reads an entry as
 * STYLEABLE_n[STYLEABLE_n_INDEX_k]. Every index field equals its own k and is below the length of
 * its array, so such reads stay in bounds. The class declares no methods and keeps no instance
 * state.
 */
package app.resources;

/**
 * Styleable attribute arrays ({@code STYLEABLE_n}) and the position of each attribute
 * within its array ({@code STYLEABLE_n_INDEX_k}).
 */
public final class ResourceIds {

    /**
     * The index fields are declared without initializers and assigned in the static block, so the
     * language does not treat any of them as a constant variable. Another class reading one
     * therefore goes through the field at run time and triggers this class's initialization. None
     * of them can serve as a case label in a switch. Their declaration order mixes several arrays,
     * and that order has no effect on any value.
     */
    public static final int STYLEABLE_25_INDEX_24;
    /**
     * STYLEABLE_35 has two entries, 2130903122 and 2130903123, so INDEX_0 and this INDEX_1
     * together reach its whole content.
     */
    public static final int STYLEABLE_35_INDEX_0;
    public static final int STYLEABLE_51_INDEX_12;
    /**
     * Position 3 of STYLEABLE_64 is its first value from the higher of the two value ranges used
     * here, 2130903344. It comes right after three lower values, because every multi-value array
     * is sorted ascending.
     */
    public static final int STYLEABLE_64_INDEX_3;
    public static final int STYLEABLE_87_INDEX_4;
    /**
     * STYLEABLE_87 has 62 entries, so its valid positions run from 0 to 61. INDEX_58 selects
     * STYLEABLE_87[58], which the static block sets to 2130903795.
     */
    public static final int STYLEABLE_87_INDEX_58;
    public static final int STYLEABLE_25_INDEX_25;
    public static final int STYLEABLE_35_INDEX_1;
    public static final int STYLEABLE_51_INDEX_13;
    public static final int STYLEABLE_64_INDEX_4;
    public static final int STYLEABLE_87_INDEX_5;
    public static final int STYLEABLE_87_INDEX_59;
    public static final int STYLEABLE_25_INDEX_26;
    public static final int STYLEABLE_51_INDEX_14;
    public static final int STYLEABLE_64_INDEX_5;
    public static final int STYLEABLE_87_INDEX_6;
    public static final int STYLEABLE_87_INDEX_60;
    /**
     * STYLEABLE_19 has seven entries, and its index fields INDEX_0 through INDEX_6 name every
     * position. STYLEABLE_19_INDEX_6 therefore selects the last entry, 2130903964.
     */
    public static final int STYLEABLE_19_INDEX_0;
    public static final int STYLEABLE_25_INDEX_27;
    /**
     * STYLEABLE_36 holds 17 entries. Its index fields reach INDEX_16, the last valid position,
     * which reads 2130903960.
     */
    public static final int STYLEABLE_36_INDEX_0;
    public static final int STYLEABLE_51_INDEX_15;
    public static final int STYLEABLE_64_INDEX_6;
    public static final int STYLEABLE_87_INDEX_7;
    public static final int STYLEABLE_87_INDEX_61;
    public static final int STYLEABLE_19_INDEX_1;
    public static final int STYLEABLE_25_INDEX_28;
    public static final int STYLEABLE_36_INDEX_1;
    public static final int STYLEABLE_51_INDEX_16;
    public static final int STYLEABLE_64_INDEX_7;
    public static final int STYLEABLE_87_INDEX_8;
    public static final int STYLEABLE_19_INDEX_2;
    public static final int STYLEABLE_25_INDEX_29;
    public static final int STYLEABLE_36_INDEX_2;
    /**
     * For STYLEABLE_51, the index fields reach INDEX_20, the last of its 21 positions. INDEX_19
     * and INDEX_20 read 2130903805 and 2130903806.
     */
    public static final int STYLEABLE_51_INDEX_19;
    public static final int STYLEABLE_64_INDEX_8;
    public static final int STYLEABLE_87_INDEX_9;
    /**
     * STYLEABLE_88 has three entries: 16842804, 2130903353 and 2130903354. INDEX_0 to INDEX_2
     * point at them in that order.
     */
    public static final int STYLEABLE_88_INDEX_0;
    public static final int STYLEABLE_19_INDEX_3;
    public static final int STYLEABLE_25_INDEX_30;
    public static final int STYLEABLE_36_INDEX_3;
    public static final int STYLEABLE_51_INDEX_20;
    public static final int STYLEABLE_64_INDEX_9;
    /**
     * STYLEABLE_84 has 25 entries, all from the higher value range. Its index fields run from
     * INDEX_0 through INDEX_24 with no position left unnamed; INDEX_0, for example, reads
     * 2130903821.
     */
    public static final int STYLEABLE_84_INDEX_0;
    public static final int STYLEABLE_87_INDEX_10;
    public static final int STYLEABLE_88_INDEX_1;
    public static final int STYLEABLE_19_INDEX_4;
    public static final int STYLEABLE_25_INDEX_31;
    public static final int STYLEABLE_36_INDEX_4;
    public static final int STYLEABLE_64_INDEX_10;
    public static final int STYLEABLE_84_INDEX_1;
    public static final int STYLEABLE_87_INDEX_11;
    public static final int STYLEABLE_88_INDEX_2;
    public static final int STYLEABLE_19_INDEX_5;
    public static final int STYLEABLE_25_INDEX_32;
    public static final int STYLEABLE_36_INDEX_5;
    public static final int STYLEABLE_64_INDEX_11;
    public static final int STYLEABLE_84_INDEX_2;
    public static final int STYLEABLE_87_INDEX_12;
    public static final int STYLEABLE_19_INDEX_6;
    public static final int STYLEABLE_25_INDEX_33;
    public static final int STYLEABLE_36_INDEX_6;
    /**
     * STYLEABLE_53 has nine entries. INDEX_1 reads 2130903302, and INDEX_8 reaches the last
     * position, 2130903986.
     */
    public static final int STYLEABLE_53_INDEX_1;
    public static final int STYLEABLE_64_INDEX_12;
    public static final int STYLEABLE_84_INDEX_3;
    public static final int STYLEABLE_87_INDEX_13;
    public static final int STYLEABLE_25_INDEX_34;
    public static final int STYLEABLE_36_INDEX_7;
    public static final int STYLEABLE_53_INDEX_2;
    public static final int STYLEABLE_64_INDEX_13;
    public static final int STYLEABLE_84_INDEX_4;
    public static final int STYLEABLE_87_INDEX_14;
    public static final int STYLEABLE_25_INDEX_35;
    public static final int STYLEABLE_36_INDEX_8;
    public static final int STYLEABLE_53_INDEX_3;
    public static final int STYLEABLE_64_INDEX_14;
    public static final int STYLEABLE_84_INDEX_5;
    public static final int STYLEABLE_87_INDEX_15;
    public static final int STYLEABLE_25_INDEX_36;
    public static final int STYLEABLE_36_INDEX_9;
    public static final int STYLEABLE_53_INDEX_4;
    public static final int STYLEABLE_64_INDEX_15;
    public static final int STYLEABLE_84_INDEX_6;
    public static final int STYLEABLE_87_INDEX_16;
    /**
     * STYLEABLE_22 has 13 entries. Its first entry, read through INDEX_0, is 16843840; INDEX_11
     * reads 2130903759.
     */
    public static final int STYLEABLE_22_INDEX_0;
    public static final int STYLEABLE_25_INDEX_38;
    public static final int STYLEABLE_36_INDEX_10;
    public static final int STYLEABLE_53_INDEX_5;
    public static final int STYLEABLE_64_INDEX_16;
    public static final int STYLEABLE_84_INDEX_7;
    public static final int STYLEABLE_87_INDEX_17;
    public static final int STYLEABLE_22_INDEX_1;
    public static final int STYLEABLE_25_INDEX_39;
    public static final int STYLEABLE_36_INDEX_11;
    public static final int STYLEABLE_53_INDEX_6;
    public static final int STYLEABLE_64_INDEX_17;
    public static final int STYLEABLE_84_INDEX_8;
    public static final int STYLEABLE_87_INDEX_18;
    public static final int STYLEABLE_22_INDEX_2;
    public static final int STYLEABLE_25_INDEX_40;
    public static final int STYLEABLE_36_INDEX_12;
    public static final int STYLEABLE_53_INDEX_7;
    public static final int STYLEABLE_64_INDEX_18;
    public static final int STYLEABLE_84_INDEX_9;
    public static final int STYLEABLE_87_INDEX_19;
    public static final int STYLEABLE_22_INDEX_3;
    public static final int STYLEABLE_36_INDEX_15;
    public static final int STYLEABLE_53_INDEX_8;
    public static final int STYLEABLE_64_INDEX_19;
    public static final int STYLEABLE_84_INDEX_10;
    public static final int STYLEABLE_87_INDEX_20;
    public static final int STYLEABLE_22_INDEX_4;
    /**
     * STYLEABLE_26 has seven entries, from 2130903184 through 2130903777, and INDEX_0 to INDEX_6
     * cover all of them.
     */
    public static final int STYLEABLE_26_INDEX_0;
    public static final int STYLEABLE_36_INDEX_16;
    public static final int STYLEABLE_64_INDEX_20;
    public static final int STYLEABLE_84_INDEX_11;
    public static final int STYLEABLE_87_INDEX_21;
    public static final int STYLEABLE_22_INDEX_5;
    public static final int STYLEABLE_26_INDEX_1;
    /**
     * STYLEABLE_54 has ten entries. INDEX_0 through INDEX_3 read the four values 16843191 to
     * 16843194, and INDEX_9 reads the last entry, 2130903484.
     */
    public static final int STYLEABLE_54_INDEX_0;
    public static final int STYLEABLE_84_INDEX_12;
    public static final int STYLEABLE_87_INDEX_22;
    public static final int STYLEABLE_22_INDEX_6;
    public static final int STYLEABLE_26_INDEX_2;
    /**
     * STYLEABLE_37 holds a single entry, 2130903122, so INDEX_0 is its only valid position. The
     * same value is also the first entry of STYLEABLE_35.
     */
    public static final int STYLEABLE_37_INDEX_0;
    public static final int STYLEABLE_54_INDEX_1;
    public static final int STYLEABLE_84_INDEX_13;
    public static final int STYLEABLE_87_INDEX_23;
    public static final int STYLEABLE_22_INDEX_7;
    public static final int STYLEABLE_26_INDEX_3;
    public static final int STYLEABLE_54_INDEX_2;
    public static final int STYLEABLE_84_INDEX_14;
    public static final int STYLEABLE_87_INDEX_24;
    public static final int STYLEABLE_22_INDEX_8;
    public static final int STYLEABLE_26_INDEX_4;
    /**
     * STYLEABLE_38 has two entries, 2130903478 and 2130903576, so INDEX_0 and INDEX_1 are its only
     * valid positions.
     */
    public static final int STYLEABLE_38_INDEX_0;
    public static final int STYLEABLE_54_INDEX_3;
    public static final int STYLEABLE_84_INDEX_15;
    public static final int STYLEABLE_87_INDEX_25;
    public static final int STYLEABLE_22_INDEX_9;
    public static final int STYLEABLE_26_INDEX_5;
    public static final int STYLEABLE_38_INDEX_1;
    public static final int STYLEABLE_54_INDEX_4;
    public static final int STYLEABLE_84_INDEX_16;
    public static final int STYLEABLE_87_INDEX_26;
    public static final int STYLEABLE_22_INDEX_10;
    public static final int STYLEABLE_26_INDEX_6;
    public static final int STYLEABLE_54_INDEX_5;
    public static final int STYLEABLE_84_INDEX_17;
    public static final int STYLEABLE_87_INDEX_27;
    public static final int STYLEABLE_22_INDEX_11;
    public static final int STYLEABLE_54_INDEX_6;
    /**
     * STYLEABLE_70 and STYLEABLE_71 each hold one entry, so their INDEX_0 fields select the whole
     * content. Any other index into them throws ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_70_INDEX_0;
    public static final int STYLEABLE_84_INDEX_18;
    public static final int STYLEABLE_87_INDEX_28;
    /**
     * STYLEABLE_27 has 17 entries, and its index fields run from INDEX_0 through INDEX_16 with
     * none skipped. INDEX_16 reads the last value, 2130903909.
     */
    public static final int STYLEABLE_27_INDEX_0;
    public static final int STYLEABLE_54_INDEX_7;
    public static final int STYLEABLE_84_INDEX_19;
    public static final int STYLEABLE_87_INDEX_29;
    public static final int STYLEABLE_27_INDEX_1;
    /**
     * STYLEABLE_41 has three entries, covered by INDEX_0 to INDEX_2; INDEX_2 reads 2130903420.
     */
    public static final int STYLEABLE_41_INDEX_0;
    public static final int STYLEABLE_54_INDEX_8;
    public static final int STYLEABLE_71_INDEX_0;
    public static final int STYLEABLE_84_INDEX_20;
    public static final int STYLEABLE_87_INDEX_30;
    public static final int STYLEABLE_27_INDEX_2;
    public static final int STYLEABLE_41_INDEX_1;
    public static final int STYLEABLE_54_INDEX_9;
    public static final int STYLEABLE_84_INDEX_21;
    public static final int STYLEABLE_87_INDEX_31;
    /**
     * STYLEABLE_25 has 41 entries, from INDEX_0 reading 16842804 up to INDEX_40 reading
     * 2130903880. Its index fields are scattered through the declarations rather than kept
     * together, but each one still equals its own k.
     */
    public static final int STYLEABLE_25_INDEX_0;
    public static final int STYLEABLE_27_INDEX_3;
    public static final int STYLEABLE_41_INDEX_2;
    public static final int STYLEABLE_84_INDEX_22;
    public static final int STYLEABLE_87_INDEX_32;
    public static final int STYLEABLE_25_INDEX_1;
    public static final int STYLEABLE_27_INDEX_4;
    /**
     * STYLEABLE_73 has ten entries, all from the higher range, and its index fields INDEX_0 to
     * INDEX_9 cover each of them.
     */
    public static final int STYLEABLE_73_INDEX_0;
    public static final int STYLEABLE_84_INDEX_23;
    public static final int STYLEABLE_87_INDEX_33;
    public static final int STYLEABLE_25_INDEX_2;
    public static final int STYLEABLE_27_INDEX_5;
    /**
     * STYLEABLE_56 and STYLEABLE_57 hold the same two values but are separate array objects. Their
     * index fields match in value, while the arrays themselves compare unequal with ==.
     */
    public static final int STYLEABLE_56_INDEX_0;
    public static final int STYLEABLE_73_INDEX_1;
    public static final int STYLEABLE_84_INDEX_24;
    public static final int STYLEABLE_87_INDEX_34;
    public static final int STYLEABLE_25_INDEX_3;
    public static final int STYLEABLE_27_INDEX_6;
    public static final int STYLEABLE_56_INDEX_1;
    public static final int STYLEABLE_73_INDEX_2;
    public static final int STYLEABLE_87_INDEX_35;
    public static final int STYLEABLE_25_INDEX_4;
    public static final int STYLEABLE_27_INDEX_7;
    public static final int STYLEABLE_73_INDEX_3;
    /**
     * STYLEABLE_85 has 16 entries. INDEX_12 reads 2130903410, and INDEX_14 reads 2130903851, the
     * entry just before the last one, 2130903879.
     */
    public static final int STYLEABLE_85_INDEX_0;
    public static final int STYLEABLE_87_INDEX_36;
    public static final int STYLEABLE_25_INDEX_5;
    public static final int STYLEABLE_27_INDEX_8;
    public static final int STYLEABLE_57_INDEX_0;
    public static final int STYLEABLE_73_INDEX_4;
    public static final int STYLEABLE_85_INDEX_1;
    public static final int STYLEABLE_87_INDEX_37;
    public static final int STYLEABLE_25_INDEX_6;
    public static final int STYLEABLE_27_INDEX_9;
    public static final int STYLEABLE_57_INDEX_1;
    public static final int STYLEABLE_73_INDEX_5;
    public static final int STYLEABLE_85_INDEX_2;
    public static final int STYLEABLE_87_INDEX_38;
    public static final int STYLEABLE_25_INDEX_7;
    public static final int STYLEABLE_27_INDEX_10;
    public static final int STYLEABLE_73_INDEX_6;
    public static final int STYLEABLE_85_INDEX_3;
    public static final int STYLEABLE_87_INDEX_39;
    public static final int STYLEABLE_25_INDEX_8;
    public static final int STYLEABLE_27_INDEX_11;
    /**
     * STYLEABLE_58 holds the pair 2130903759 and 2130903762. The same pair sits at positions 36
     * and 37 of STYLEABLE_25 and at positions 52 and 53 of STYLEABLE_87, so one value's position
     * depends on the array, and each array needs its own index fields.
     */
    public static final int STYLEABLE_58_INDEX_0;
    public static final int STYLEABLE_73_INDEX_7;
    public static final int STYLEABLE_85_INDEX_4;
    public static final int STYLEABLE_87_INDEX_40;
    /**
     * STYLEABLE_11 has eight entries, covered by INDEX_0 to INDEX_7. INDEX_0 reads 16842964, and
     * INDEX_7 reads 2130903803.
     */
    public static final int STYLEABLE_11_INDEX_0;
    public static final int STYLEABLE_25_INDEX_9;
    public static final int STYLEABLE_27_INDEX_12;
    public static final int STYLEABLE_58_INDEX_1;
    public static final int STYLEABLE_73_INDEX_8;
    public static final int STYLEABLE_85_INDEX_5;
    public static final int STYLEABLE_87_INDEX_41;
    public static final int STYLEABLE_11_INDEX_1;
    public static final int STYLEABLE_25_INDEX_10;
    public static final int STYLEABLE_27_INDEX_13;
    /**
     * STYLEABLE_50 holds one entry, 16843296. The same value appears in STYLEABLE_72 at position
     * 2.
     */
    public static final int STYLEABLE_50_INDEX_0;
    public static final int STYLEABLE_73_INDEX_9;
    public static final int STYLEABLE_85_INDEX_6;
    public static final int STYLEABLE_87_INDEX_42;
    public static final int STYLEABLE_11_INDEX_2;
    public static final int STYLEABLE_25_INDEX_11;
    public static final int STYLEABLE_27_INDEX_14;
    /**
     * STYLEABLE_59 and STYLEABLE_60 end with the same two values. INDEX_0 of STYLEABLE_59 and
     * INDEX_1 of STYLEABLE_60 therefore both read 16844159.
     */
    public static final int STYLEABLE_59_INDEX_0;
    public static final int STYLEABLE_85_INDEX_7;
    public static final int STYLEABLE_87_INDEX_43;
    public static final int STYLEABLE_11_INDEX_3;
    public static final int STYLEABLE_25_INDEX_12;
    public static final int STYLEABLE_27_INDEX_15;
    public static final int STYLEABLE_51_INDEX_0;
    public static final int STYLEABLE_59_INDEX_1;
    public static final int STYLEABLE_85_INDEX_8;
    public static final int STYLEABLE_87_INDEX_44;
    public static final int STYLEABLE_11_INDEX_4;
    public static final int STYLEABLE_25_INDEX_13;
    public static final int STYLEABLE_27_INDEX_16;
    public static final int STYLEABLE_51_INDEX_1;
    public static final int STYLEABLE_85_INDEX_9;
    public static final int STYLEABLE_87_INDEX_45;
    public static final int STYLEABLE_11_INDEX_5;
    public static final int STYLEABLE_25_INDEX_14;
    public static final int STYLEABLE_51_INDEX_2;
    public static final int STYLEABLE_60_INDEX_0;
    public static final int STYLEABLE_85_INDEX_10;
    public static final int STYLEABLE_87_INDEX_46;
    public static final int STYLEABLE_11_INDEX_6;
    public static final int STYLEABLE_25_INDEX_15;
    /**
     * STYLEABLE_28 has two entries, 2130903504 and 2130903505, read through INDEX_0 and INDEX_1.
     */
    public static final int STYLEABLE_28_INDEX_0;
    public static final int STYLEABLE_51_INDEX_3;
    public static final int STYLEABLE_60_INDEX_1;
    /**
     * STYLEABLE_77 has eight entries, covered by INDEX_0 to INDEX_7. INDEX_0 reads 16843039, and
     * INDEX_7 reads 2130903617.
     */
    public static final int STYLEABLE_77_INDEX_0;
    public static final int STYLEABLE_85_INDEX_12;
    public static final int STYLEABLE_87_INDEX_47;
    public static final int STYLEABLE_11_INDEX_7;
    public static final int STYLEABLE_25_INDEX_16;
    public static final int STYLEABLE_28_INDEX_1;
    public static final int STYLEABLE_51_INDEX_4;
    public static final int STYLEABLE_60_INDEX_2;
    public static final int STYLEABLE_77_INDEX_1;
    public static final int STYLEABLE_85_INDEX_14;
    public static final int STYLEABLE_87_INDEX_48;
    public static final int STYLEABLE_25_INDEX_17;
    public static final int STYLEABLE_51_INDEX_5;
    public static final int STYLEABLE_77_INDEX_2;
    public static final int STYLEABLE_87_INDEX_49;
    public static final int STYLEABLE_25_INDEX_18;
    public static final int STYLEABLE_51_INDEX_6;
    public static final int STYLEABLE_77_INDEX_3;
    /**
     * STYLEABLE_86 holds one entry, 2130903877, so INDEX_0 is its only valid index.
     */
    public static final int STYLEABLE_86_INDEX_0;
    public static final int STYLEABLE_87_INDEX_50;
    /**
     * STYLEABLE_13 has two entries, 2130903568 and 2130903569, selected by INDEX_0 and INDEX_1.
     */
    public static final int STYLEABLE_13_INDEX_0;
    public static final int STYLEABLE_25_INDEX_19;
    public static final int STYLEABLE_51_INDEX_7;
    public static final int STYLEABLE_77_INDEX_4;
    public static final int STYLEABLE_87_INDEX_51;
    public static final int STYLEABLE_13_INDEX_1;
    public static final int STYLEABLE_25_INDEX_20;
    public static final int STYLEABLE_51_INDEX_8;
    public static final int STYLEABLE_77_INDEX_5;
    /**
     * INDEX_0 to INDEX_2 of STYLEABLE_87 read its three lower-range values: 16842766, 16842906 and
     * 16843088. INDEX_3 reads 2130903140, the first higher-range value, as the ascending order
     * requires.
     */
    public static final int STYLEABLE_87_INDEX_0;
    public static final int STYLEABLE_87_INDEX_54;
    public static final int STYLEABLE_25_INDEX_21;
    public static final int STYLEABLE_51_INDEX_9;
    /**
     * STYLEABLE_64 has 21 entries. INDEX_0 reads 16842964, and INDEX_20, the last position, reads
     * 2130903627.
     */
    public static final int STYLEABLE_64_INDEX_0;
    public static final int STYLEABLE_77_INDEX_6;
    public static final int STYLEABLE_87_INDEX_1;
    public static final int STYLEABLE_87_INDEX_55;
    public static final int STYLEABLE_25_INDEX_22;
    public static final int STYLEABLE_51_INDEX_10;
    public static final int STYLEABLE_64_INDEX_1;
    public static final int STYLEABLE_77_INDEX_7;
    public static final int STYLEABLE_87_INDEX_2;
    public static final int STYLEABLE_87_INDEX_56;
    public static final int STYLEABLE_25_INDEX_23;
    public static final int STYLEABLE_51_INDEX_11;
    public static final int STYLEABLE_64_INDEX_2;
    public static final int STYLEABLE_87_INDEX_3;
    /**
     * STYLEABLE_87_INDEX_57 is the last index field declared. Each blank final must be assigned
     * exactly once in the static block below; leaving one unassigned, or assigning it twice, is a
     * compile-time error.
     */
    public static final int STYLEABLE_87_INDEX_57;
    /**
     * The final modifier fixes only the array reference; the elements stay writable. Every reader
     * shares the single array object held here. STYLEABLE_1 gets 29 values and has no index
     * fields.
     */
    public static final int[] STYLEABLE_1;
    public static final int[] STYLEABLE_2;
    public static final int[] STYLEABLE_3;
    /**
     * STYLEABLE_4 is assigned an empty array, so its length is 0 and any element access into it
     * throws.
     */
    public static final int[] STYLEABLE_4;
    public static final int[] STYLEABLE_5;
    public static final int[] STYLEABLE_6;
    public static final int[] STYLEABLE_7;
    public static final int[] STYLEABLE_8;
    public static final int[] STYLEABLE_9;
    public static final int[] STYLEABLE_10;
    public static final int[] STYLEABLE_11;
    public static final int[] STYLEABLE_12;
    public static final int[] STYLEABLE_13;
    public static final int[] STYLEABLE_14;
    public static final int[] STYLEABLE_15;
    public static final int[] STYLEABLE_16;
    public static final int[] STYLEABLE_17;
    public static final int[] STYLEABLE_18;
    public static final int[] STYLEABLE_19;
    public static final int[] STYLEABLE_20;
    public static final int[] STYLEABLE_21;
    /**
     * STYLEABLE_22 is one of the arrays that has both a field here and a set of index fields
     * above. Arrays without index fields, such as STYLEABLE_1, have no named positions at all.
     */
    public static final int[] STYLEABLE_22;
    public static final int[] STYLEABLE_23;
    public static final int[] STYLEABLE_24;
    public static final int[] STYLEABLE_25;
    public static final int[] STYLEABLE_26;
    public static final int[] STYLEABLE_27;
    public static final int[] STYLEABLE_28;
    public static final int[] STYLEABLE_29;
    public static final int[] STYLEABLE_30;
    public static final int[] STYLEABLE_31;
    public static final int[] STYLEABLE_32;
    public static final int[] STYLEABLE_33;
    public static final int[] STYLEABLE_34;
    public static final int[] STYLEABLE_35;
    /**
     * STYLEABLE_36 and STYLEABLE_87 both start with 16842766, so their INDEX_0 fields read the
     * same value from different arrays.
     */
    public static final int[] STYLEABLE_36;
    public static final int[] STYLEABLE_37;
    public static final int[] STYLEABLE_38;
    public static final int[] STYLEABLE_39;
    public static final int[] STYLEABLE_40;
    public static final int[] STYLEABLE_41;
    public static final int[] STYLEABLE_42;
    public static final int[] STYLEABLE_43;
    public static final int[] STYLEABLE_44;
    public static final int[] STYLEABLE_45;
    public static final int[] STYLEABLE_46;
    public static final int[] STYLEABLE_47;
    public static final int[] STYLEABLE_48;
    public static final int[] STYLEABLE_49;
    public static final int[] STYLEABLE_50;
    public static final int[] STYLEABLE_51;
    public static final int[] STYLEABLE_52;
    public static final int[] STYLEABLE_53;
    public static final int[] STYLEABLE_54;
    public static final int[] STYLEABLE_55;
    public static final int[] STYLEABLE_56;
    public static final int[] STYLEABLE_57;
    public static final int[] STYLEABLE_58;
    public static final int[] STYLEABLE_59;
    public static final int[] STYLEABLE_60;
    public static final int[] STYLEABLE_61;
    public static final int[] STYLEABLE_62;
    public static final int[] STYLEABLE_63;
    public static final int[] STYLEABLE_64;
    public static final int[] STYLEABLE_65;
    public static final int[] STYLEABLE_66;
    public static final int[] STYLEABLE_67;
    public static final int[] STYLEABLE_68;
    public static final int[] STYLEABLE_69;
    public static final int[] STYLEABLE_70;
    public static final int[] STYLEABLE_71;
    public static final int[] STYLEABLE_72;
    public static final int[] STYLEABLE_73;
    public static final int[] STYLEABLE_74;
    public static final int[] STYLEABLE_75;
    public static final int[] STYLEABLE_76;
    public static final int[] STYLEABLE_77;
    public static final int[] STYLEABLE_78;
    public static final int[] STYLEABLE_79;
    public static final int[] STYLEABLE_80;
    public static final int[] STYLEABLE_81;
    public static final int[] STYLEABLE_82;
    public static final int[] STYLEABLE_83;
    public static final int[] STYLEABLE_84;
    public static final int[] STYLEABLE_85;
    public static final int[] STYLEABLE_86;
    /**
     * STYLEABLE_87, with 62 entries, is the longest array that has index fields. STYLEABLE_18,
     * with 125 entries, is longer but has no index fields.
     */
    public static final int[] STYLEABLE_87;
    public static final int[] STYLEABLE_88;
    public static final int[] STYLEABLE_89;
    public static final int[] STYLEABLE_90;
    public static final int[] STYLEABLE_91;
    public static final int[] STYLEABLE_92;
    public static final int[] STYLEABLE_93;
    /**
     * STYLEABLE_94 is the last of the 94 array fields, numbered 1 to 94 without a gap.
     */
    public static final int[] STYLEABLE_94;

    static {
        // The static block runs once, when the class is first initialized, and assigns the fields
        // declared above. Each line here sets STYLEABLE_n_INDEX_k to k itself:
        // STYLEABLE_25_INDEX_24 becomes 24, and STYLEABLE_25[24] then reads 2130903214.
        STYLEABLE_25_INDEX_24 = 24;
        STYLEABLE_35_INDEX_0 = 0;
        STYLEABLE_51_INDEX_12 = 12;
        STYLEABLE_64_INDEX_3 = 3;
        STYLEABLE_87_INDEX_4 = 4;
        // STYLEABLE_87_INDEX_58 = 58 selects STYLEABLE_87[58], which is 2130903795.
        STYLEABLE_87_INDEX_58 = 58;
        STYLEABLE_25_INDEX_25 = 25;
        STYLEABLE_35_INDEX_1 = 1;
        STYLEABLE_51_INDEX_13 = 13;
        STYLEABLE_64_INDEX_4 = 4;
        STYLEABLE_87_INDEX_5 = 5;
        STYLEABLE_87_INDEX_59 = 59;
        STYLEABLE_25_INDEX_26 = 26;
        STYLEABLE_51_INDEX_14 = 14;
        STYLEABLE_64_INDEX_5 = 5;
        STYLEABLE_87_INDEX_6 = 6;
        STYLEABLE_87_INDEX_60 = 60;
        STYLEABLE_19_INDEX_0 = 0;
        STYLEABLE_25_INDEX_27 = 27;
        STYLEABLE_36_INDEX_0 = 0;
        STYLEABLE_51_INDEX_15 = 15;
        STYLEABLE_64_INDEX_6 = 6;
        STYLEABLE_87_INDEX_7 = 7;
        // 61 is the last valid position of STYLEABLE_87, whose array literal below lists 62
        // values. A larger value here, or one fewer entry in that array, would make reads through
        // this field throw ArrayIndexOutOfBoundsException.
        STYLEABLE_87_INDEX_61 = 61;
        STYLEABLE_19_INDEX_1 = 1;
        STYLEABLE_25_INDEX_28 = 28;
        STYLEABLE_36_INDEX_1 = 1;
        STYLEABLE_51_INDEX_16 = 16;
        STYLEABLE_64_INDEX_7 = 7;
        STYLEABLE_87_INDEX_8 = 8;
        STYLEABLE_19_INDEX_2 = 2;
        STYLEABLE_25_INDEX_29 = 29;
        STYLEABLE_36_INDEX_2 = 2;
        // STYLEABLE_51_INDEX_19 = 19 reads 2130903805. The same value sits at position 8 of
        // STYLEABLE_55, so an index field from one array does not carry over to another.
        STYLEABLE_51_INDEX_19 = 19;
        STYLEABLE_64_INDEX_8 = 8;
        STYLEABLE_87_INDEX_9 = 9;
        // STYLEABLE_88_INDEX_0 = 0 reads 16842804. That value is also the first entry of
        // STYLEABLE_16, STYLEABLE_17, STYLEABLE_25, STYLEABLE_60 and STYLEABLE_90.
        STYLEABLE_88_INDEX_0 = 0;
        STYLEABLE_19_INDEX_3 = 3;
        STYLEABLE_25_INDEX_30 = 30;
        STYLEABLE_36_INDEX_3 = 3;
        STYLEABLE_51_INDEX_20 = 20;
        STYLEABLE_64_INDEX_9 = 9;
        // STYLEABLE_84_INDEX_0 = 0 reads 2130903821, the smallest value in that array.
        STYLEABLE_84_INDEX_0 = 0;
        STYLEABLE_87_INDEX_10 = 10;
        STYLEABLE_88_INDEX_1 = 1;
        STYLEABLE_19_INDEX_4 = 4;
        STYLEABLE_25_INDEX_31 = 31;
        STYLEABLE_36_INDEX_4 = 4;
        STYLEABLE_64_INDEX_10 = 10;
        STYLEABLE_84_INDEX_1 = 1;
        STYLEABLE_87_INDEX_11 = 11;
        STYLEABLE_88_INDEX_2 = 2;
        STYLEABLE_19_INDEX_5 = 5;
        STYLEABLE_25_INDEX_32 = 32;
        STYLEABLE_36_INDEX_5 = 5;
        STYLEABLE_64_INDEX_11 = 11;
        STYLEABLE_84_INDEX_2 = 2;
        STYLEABLE_87_INDEX_12 = 12;
        STYLEABLE_19_INDEX_6 = 6;
        STYLEABLE_25_INDEX_33 = 33;
        STYLEABLE_36_INDEX_6 = 6;
        // STYLEABLE_53_INDEX_1 = 1 reads 2130903302. Position 0 of STYLEABLE_53 holds its one
        // lower-range value, 16843277.
        STYLEABLE_53_INDEX_1 = 1;
        STYLEABLE_64_INDEX_12 = 12;
        STYLEABLE_84_INDEX_3 = 3;
        STYLEABLE_87_INDEX_13 = 13;
        STYLEABLE_25_INDEX_34 = 34;
        STYLEABLE_36_INDEX_7 = 7;
        STYLEABLE_53_INDEX_2 = 2;
        STYLEABLE_64_INDEX_13 = 13;
        STYLEABLE_84_INDEX_4 = 4;
        STYLEABLE_87_INDEX_14 = 14;
        STYLEABLE_25_INDEX_35 = 35;
        STYLEABLE_36_INDEX_8 = 8;
        STYLEABLE_53_INDEX_3 = 3;
        STYLEABLE_64_INDEX_14 = 14;
        STYLEABLE_84_INDEX_5 = 5;
        STYLEABLE_87_INDEX_15 = 15;
        STYLEABLE_25_INDEX_36 = 36;
        STYLEABLE_36_INDEX_9 = 9;
        STYLEABLE_53_INDEX_4 = 4;
        STYLEABLE_64_INDEX_15 = 15;
        STYLEABLE_84_INDEX_6 = 6;
        STYLEABLE_87_INDEX_16 = 16;
        // STYLEABLE_22_INDEX_0 = 0 reads 16843840, the only lower-range value in STYLEABLE_22.
        STYLEABLE_22_INDEX_0 = 0;
        STYLEABLE_25_INDEX_38 = 38;
        STYLEABLE_36_INDEX_10 = 10;
        STYLEABLE_53_INDEX_5 = 5;
        STYLEABLE_64_INDEX_16 = 16;
        STYLEABLE_84_INDEX_7 = 7;
        STYLEABLE_87_INDEX_17 = 17;
        STYLEABLE_22_INDEX_1 = 1;
        STYLEABLE_25_INDEX_39 = 39;
        STYLEABLE_36_INDEX_11 = 11;
        STYLEABLE_53_INDEX_6 = 6;
        STYLEABLE_64_INDEX_17 = 17;
        STYLEABLE_84_INDEX_8 = 8;
        STYLEABLE_87_INDEX_18 = 18;
        STYLEABLE_22_INDEX_2 = 2;
        STYLEABLE_25_INDEX_40 = 40;
        STYLEABLE_36_INDEX_12 = 12;
        STYLEABLE_53_INDEX_7 = 7;
        STYLEABLE_64_INDEX_18 = 18;
        STYLEABLE_84_INDEX_9 = 9;
        STYLEABLE_87_INDEX_19 = 19;
        STYLEABLE_22_INDEX_3 = 3;
        // STYLEABLE_36_INDEX_15 = 15 reads 2130903769, the entry just before the last one in
        // STYLEABLE_36.
        STYLEABLE_36_INDEX_15 = 15;
        STYLEABLE_53_INDEX_8 = 8;
        STYLEABLE_64_INDEX_19 = 19;
        STYLEABLE_84_INDEX_10 = 10;
        STYLEABLE_87_INDEX_20 = 20;
        STYLEABLE_22_INDEX_4 = 4;
        STYLEABLE_26_INDEX_0 = 0;
        STYLEABLE_36_INDEX_16 = 16;
        STYLEABLE_64_INDEX_20 = 20;
        STYLEABLE_84_INDEX_11 = 11;
        STYLEABLE_87_INDEX_21 = 21;
        STYLEABLE_22_INDEX_5 = 5;
        STYLEABLE_26_INDEX_1 = 1;
        // STYLEABLE_54_INDEX_0 = 0 reads 16843191. The four values 16843191 to 16843194 occupy
        // positions 0 to 3 here but positions 1 to 4 in STYLEABLE_51, which is why each of the two
        // arrays has its own index fields.
        STYLEABLE_54_INDEX_0 = 0;
        STYLEABLE_84_INDEX_12 = 12;
        STYLEABLE_87_INDEX_22 = 22;
        STYLEABLE_22_INDEX_6 = 6;
        STYLEABLE_26_INDEX_2 = 2;
        STYLEABLE_37_INDEX_0 = 0;
        STYLEABLE_54_INDEX_1 = 1;
        STYLEABLE_84_INDEX_13 = 13;
        STYLEABLE_87_INDEX_23 = 23;
        STYLEABLE_22_INDEX_7 = 7;
        STYLEABLE_26_INDEX_3 = 3;
        STYLEABLE_54_INDEX_2 = 2;
        STYLEABLE_84_INDEX_14 = 14;
        STYLEABLE_87_INDEX_24 = 24;
        STYLEABLE_22_INDEX_8 = 8;
        STYLEABLE_26_INDEX_4 = 4;
        STYLEABLE_38_INDEX_0 = 0;
        STYLEABLE_54_INDEX_3 = 3;
        STYLEABLE_84_INDEX_15 = 15;
        STYLEABLE_87_INDEX_25 = 25;
        STYLEABLE_22_INDEX_9 = 9;
        STYLEABLE_26_INDEX_5 = 5;
        STYLEABLE_38_INDEX_1 = 1;
        STYLEABLE_54_INDEX_4 = 4;
        STYLEABLE_84_INDEX_16 = 16;
        STYLEABLE_87_INDEX_26 = 26;
        STYLEABLE_22_INDEX_10 = 10;
        STYLEABLE_26_INDEX_6 = 6;
        STYLEABLE_54_INDEX_5 = 5;
        STYLEABLE_84_INDEX_17 = 17;
        STYLEABLE_87_INDEX_27 = 27;
        STYLEABLE_22_INDEX_11 = 11;
        STYLEABLE_54_INDEX_6 = 6;
        // STYLEABLE_70 has length 1, so 0 is the only value this field could hold that keeps a
        // read in bounds.
        STYLEABLE_70_INDEX_0 = 0;
        STYLEABLE_84_INDEX_18 = 18;
        STYLEABLE_87_INDEX_28 = 28;
        STYLEABLE_27_INDEX_0 = 0;
        STYLEABLE_54_INDEX_7 = 7;
        STYLEABLE_84_INDEX_19 = 19;
        STYLEABLE_87_INDEX_29 = 29;
        STYLEABLE_27_INDEX_1 = 1;
        STYLEABLE_41_INDEX_0 = 0;
        STYLEABLE_54_INDEX_8 = 8;
        STYLEABLE_71_INDEX_0 = 0;
        STYLEABLE_84_INDEX_20 = 20;
        STYLEABLE_87_INDEX_30 = 30;
        STYLEABLE_27_INDEX_2 = 2;
        STYLEABLE_41_INDEX_1 = 1;
        STYLEABLE_54_INDEX_9 = 9;
        STYLEABLE_84_INDEX_21 = 21;
        STYLEABLE_87_INDEX_31 = 31;
        // STYLEABLE_25_INDEX_0 = 0 reads 16842804. The assignments for STYLEABLE_25 are spread
        // across the block, but each one is a plain int store that depends on no other field, so
        // their order leaves the values unchanged.
        STYLEABLE_25_INDEX_0 = 0;
        STYLEABLE_27_INDEX_3 = 3;
        STYLEABLE_41_INDEX_2 = 2;
        STYLEABLE_84_INDEX_22 = 22;
        STYLEABLE_87_INDEX_32 = 32;
        STYLEABLE_25_INDEX_1 = 1;
        STYLEABLE_27_INDEX_4 = 4;
        STYLEABLE_73_INDEX_0 = 0;
        STYLEABLE_84_INDEX_23 = 23;
        STYLEABLE_87_INDEX_33 = 33;
        STYLEABLE_25_INDEX_2 = 2;
        STYLEABLE_27_INDEX_5 = 5;
        STYLEABLE_56_INDEX_0 = 0;
        STYLEABLE_73_INDEX_1 = 1;
        STYLEABLE_84_INDEX_24 = 24;
        STYLEABLE_87_INDEX_34 = 34;
        STYLEABLE_25_INDEX_3 = 3;
        STYLEABLE_27_INDEX_6 = 6;
        STYLEABLE_56_INDEX_1 = 1;
        STYLEABLE_73_INDEX_2 = 2;
        STYLEABLE_87_INDEX_35 = 35;
        STYLEABLE_25_INDEX_4 = 4;
        STYLEABLE_27_INDEX_7 = 7;
        STYLEABLE_73_INDEX_3 = 3;
        // STYLEABLE_85_INDEX_0 = 0 reads 16842901, the smallest value in STYLEABLE_85.
        STYLEABLE_85_INDEX_0 = 0;
        STYLEABLE_87_INDEX_36 = 36;
        STYLEABLE_25_INDEX_5 = 5;
        STYLEABLE_27_INDEX_8 = 8;
        STYLEABLE_57_INDEX_0 = 0;
        STYLEABLE_73_INDEX_4 = 4;
        STYLEABLE_85_INDEX_1 = 1;
        STYLEABLE_87_INDEX_37 = 37;
        STYLEABLE_25_INDEX_6 = 6;
        STYLEABLE_27_INDEX_9 = 9;
        STYLEABLE_57_INDEX_1 = 1;
        STYLEABLE_73_INDEX_5 = 5;
        STYLEABLE_85_INDEX_2 = 2;
        STYLEABLE_87_INDEX_38 = 38;
        STYLEABLE_25_INDEX_7 = 7;
        STYLEABLE_27_INDEX_10 = 10;
        STYLEABLE_73_INDEX_6 = 6;
        STYLEABLE_85_INDEX_3 = 3;
        STYLEABLE_87_INDEX_39 = 39;
        STYLEABLE_25_INDEX_8 = 8;
        STYLEABLE_27_INDEX_11 = 11;
        STYLEABLE_58_INDEX_0 = 0;
        STYLEABLE_73_INDEX_7 = 7;
        STYLEABLE_85_INDEX_4 = 4;
        STYLEABLE_87_INDEX_40 = 40;
        // STYLEABLE_11_INDEX_0 = 0 reads 16842964, which is also the first value of STYLEABLE_51,
        // STYLEABLE_64 and STYLEABLE_92.
        STYLEABLE_11_INDEX_0 = 0;
        STYLEABLE_25_INDEX_9 = 9;
        STYLEABLE_27_INDEX_12 = 12;
        STYLEABLE_58_INDEX_1 = 1;
        STYLEABLE_73_INDEX_8 = 8;
        STYLEABLE_85_INDEX_5 = 5;
        STYLEABLE_87_INDEX_41 = 41;
        STYLEABLE_11_INDEX_1 = 1;
        STYLEABLE_25_INDEX_10 = 10;
        STYLEABLE_27_INDEX_13 = 13;
        STYLEABLE_50_INDEX_0 = 0;
        STYLEABLE_73_INDEX_9 = 9;
        STYLEABLE_85_INDEX_6 = 6;
        STYLEABLE_87_INDEX_42 = 42;
        STYLEABLE_11_INDEX_2 = 2;
        STYLEABLE_25_INDEX_11 = 11;
        STYLEABLE_27_INDEX_14 = 14;
        STYLEABLE_59_INDEX_0 = 0;
        STYLEABLE_85_INDEX_7 = 7;
        STYLEABLE_87_INDEX_43 = 43;
        STYLEABLE_11_INDEX_3 = 3;
        STYLEABLE_25_INDEX_12 = 12;
        STYLEABLE_27_INDEX_15 = 15;
        STYLEABLE_51_INDEX_0 = 0;
        STYLEABLE_59_INDEX_1 = 1;
        STYLEABLE_85_INDEX_8 = 8;
        STYLEABLE_87_INDEX_44 = 44;
        STYLEABLE_11_INDEX_4 = 4;
        STYLEABLE_25_INDEX_13 = 13;
        STYLEABLE_27_INDEX_16 = 16;
        STYLEABLE_51_INDEX_1 = 1;
        STYLEABLE_85_INDEX_9 = 9;
        STYLEABLE_87_INDEX_45 = 45;
        STYLEABLE_11_INDEX_5 = 5;
        STYLEABLE_25_INDEX_14 = 14;
        STYLEABLE_51_INDEX_2 = 2;
        STYLEABLE_60_INDEX_0 = 0;
        STYLEABLE_85_INDEX_10 = 10;
        STYLEABLE_87_INDEX_46 = 46;
        STYLEABLE_11_INDEX_6 = 6;
        STYLEABLE_25_INDEX_15 = 15;
        STYLEABLE_28_INDEX_0 = 0;
        STYLEABLE_51_INDEX_3 = 3;
        STYLEABLE_60_INDEX_1 = 1;
        STYLEABLE_77_INDEX_0 = 0;
        // STYLEABLE_85_INDEX_12 = 12 reads 2130903410. It is the first higher-range value in
        // STYLEABLE_85, coming after the twelve lower-range values at positions 0 to 11.
        STYLEABLE_85_INDEX_12 = 12;
        STYLEABLE_87_INDEX_47 = 47;
        STYLEABLE_11_INDEX_7 = 7;
        STYLEABLE_25_INDEX_16 = 16;
        STYLEABLE_28_INDEX_1 = 1;
        STYLEABLE_51_INDEX_4 = 4;
        STYLEABLE_60_INDEX_2 = 2;
        STYLEABLE_77_INDEX_1 = 1;
        // STYLEABLE_85_INDEX_14 = 14 reads 2130903851, one position before the array's last entry,
        // 2130903879.
        STYLEABLE_85_INDEX_14 = 14;
        STYLEABLE_87_INDEX_48 = 48;
        STYLEABLE_25_INDEX_17 = 17;
        STYLEABLE_51_INDEX_5 = 5;
        STYLEABLE_77_INDEX_2 = 2;
        STYLEABLE_87_INDEX_49 = 49;
        STYLEABLE_25_INDEX_18 = 18;
        STYLEABLE_51_INDEX_6 = 6;
        STYLEABLE_77_INDEX_3 = 3;
        STYLEABLE_86_INDEX_0 = 0;
        STYLEABLE_87_INDEX_50 = 50;
        STYLEABLE_13_INDEX_0 = 0;
        STYLEABLE_25_INDEX_19 = 19;
        STYLEABLE_51_INDEX_7 = 7;
        STYLEABLE_77_INDEX_4 = 4;
        STYLEABLE_87_INDEX_51 = 51;
        STYLEABLE_13_INDEX_1 = 1;
        STYLEABLE_25_INDEX_20 = 20;
        STYLEABLE_51_INDEX_8 = 8;
        STYLEABLE_77_INDEX_5 = 5;
        // STYLEABLE_87_INDEX_0 = 0 reads 16842766, which also opens STYLEABLE_36, STYLEABLE_61 and
        // STYLEABLE_75.
        STYLEABLE_87_INDEX_0 = 0;
        STYLEABLE_87_INDEX_54 = 54;
        STYLEABLE_25_INDEX_21 = 21;
        STYLEABLE_51_INDEX_9 = 9;
        STYLEABLE_64_INDEX_0 = 0;
        STYLEABLE_77_INDEX_6 = 6;
        STYLEABLE_87_INDEX_1 = 1;
        STYLEABLE_87_INDEX_55 = 55;
        STYLEABLE_25_INDEX_22 = 22;
        STYLEABLE_51_INDEX_10 = 10;
        STYLEABLE_64_INDEX_1 = 1;
        STYLEABLE_77_INDEX_7 = 7;
        STYLEABLE_87_INDEX_2 = 2;
        STYLEABLE_87_INDEX_56 = 56;
        STYLEABLE_25_INDEX_23 = 23;
        STYLEABLE_51_INDEX_11 = 11;
        STYLEABLE_64_INDEX_2 = 2;
        STYLEABLE_87_INDEX_3 = 3;
        // This is the last index assignment; the array creations follow. Neither group reads the
        // other, so the relative order of index fields and arrays has no effect on any value.
        STYLEABLE_87_INDEX_57 = 57;
        // Each array literal allocates a new array whose length equals the number of listed
        // values. Every array with two or more values lists them in strictly ascending order, with
        // no repeats. The values fall in one of two ranges, 16842752 to 16844165 or 2130903040 to
        // 2130903986, and the lower-range values come first. Inserting a value into an array
        // shifts the later positions, so any INDEX_k of that array pointing past the insertion
        // point changes meaning.
        STYLEABLE_1 = new int[]{2130903104, 2130903111, 2130903112, 2130903258, 2130903259, 2130903260, 2130903261, 2130903262,
                2130903263, 2130903299, 2130903315, 2130903316, 2130903344, 2130903428, 2130903434, 2130903440,
                2130903441, 2130903444, 2130903456, 2130903469, 2130903593, 2130903649, 2130903709, 2130903716,
                2130903717, 2130903809, 2130903812, 2130903898, 2130903908};
        // STYLEABLE_2 holds one value, 16842931, which also opens STYLEABLE_32 and STYLEABLE_46.
        // STYLEABLE_3's single value, 16843071, is the first entry of STYLEABLE_24 and position 3
        // of STYLEABLE_90.
        STYLEABLE_2 = new int[]{16842931};
        STYLEABLE_3 = new int[]{16843071};
        // STYLEABLE_4 gets an empty array with no index fields. Any element access throws
        // ArrayIndexOutOfBoundsException, while a loop bounded by its length runs zero times.
        STYLEABLE_4 = new int[]{};
        STYLEABLE_5 = new int[]{2130903104, 2130903111, 2130903221, 2130903428, 2130903812, 2130903908};
        STYLEABLE_6 = new int[]{2130903363, 2130903457};
        STYLEABLE_7 = new int[]{16842994, 2130903159, 2130903160, 2130903581, 2130903582, 2130903646, 2130903772, 2130903775};
        // STYLEABLE_8 and STYLEABLE_79 list the same six values, but two separate array creations
        // build them. They are distinct objects: == between them is false, while Arrays.equals
        // returns true.
        STYLEABLE_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        STYLEABLE_9 = new int[]{16842960, 16843161};
        // STYLEABLE_10 begins with 16843161, which is also the single value of STYLEABLE_80 and
        // the second value of STYLEABLE_9.
        STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};
        STYLEABLE_11 = new int[]{16842964, 16843919, 16844096, 2130903344, 2130903364, 2130903572, 2130903573, 2130903803};
        STYLEABLE_12 = new int[]{2130903797, 2130903798, 2130903800, 2130903801};
        STYLEABLE_13 = new int[]{2130903568, 2130903569};
        STYLEABLE_14 = new int[]{16843033, 2130903788, 2130903896, 2130903897};
        STYLEABLE_15 = new int[]{16843074, 2130903893, 2130903894, 2130903895};
        STYLEABLE_16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        STYLEABLE_17 = new int[]{16842804, 2130903098, 2130903099, 2130903100, 2130903101, 2130903102, 2130903328, 2130903329,
                2130903330, 2130903331, 2130903333, 2130903334, 2130903335, 2130903336, 2130903386, 2130903410,
                2130903418, 2130903491, 2130903575, 2130903851, 2130903879};
        // STYLEABLE_18 is the longest array, with 125 values. Two are lower-range values and the
        // remaining 123 are higher-range values in ascending order. No index field names a
        // position in it.
        STYLEABLE_18 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
                2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
                2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
                2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
                2130903074, 2130903078, 2130903079, 2130903080, 2130903081, 2130903097, 2130903134, 2130903152,
                2130903153, 2130903154, 2130903155, 2130903156, 2130903162, 2130903163, 2130903182, 2130903189,
                2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903241,
                2130903242, 2130903249, 2130903271, 2130903312, 2130903313, 2130903314, 2130903320, 2130903322,
                2130903338, 2130903339, 2130903341, 2130903342, 2130903343, 2130903440, 2130903455, 2130903577,
                2130903578, 2130903579, 2130903580, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587,
                2130903588, 2130903589, 2130903590, 2130903591, 2130903669, 2130903670, 2130903671, 2130903708,
                2130903710, 2130903720, 2130903722, 2130903723, 2130903724, 2130903754, 2130903755, 2130903756,
                2130903757, 2130903785, 2130903786, 2130903819, 2130903862, 2130903864, 2130903865, 2130903866,
                2130903868, 2130903869, 2130903870, 2130903871, 2130903874, 2130903875, 2130903910, 2130903911,
                2130903912, 2130903913, 2130903965, 2130903974, 2130903975, 2130903976, 2130903977, 2130903978,
                2130903979, 2130903980, 2130903981, 2130903982, 2130903983};
        STYLEABLE_19 = new int[]{2130903105, 2130903115, 2130903117, 2130903442, 2130903619, 2130903652, 2130903964};
        // STYLEABLE_20 ends with 2130903663, 2130903665 and 2130903666, the same three values that
        // make up STYLEABLE_44.
        STYLEABLE_20 = new int[]{2130903113, 2130903344, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903435,
                2130903663, 2130903665, 2130903666};
        STYLEABLE_21 = new int[]{2130903113, 2130903344, 2130903461, 2130903464, 2130903466, 2130903467, 2130903470, 2130903482,
                2130903483, 2130903484, 2130903490, 2130903627};
        // STYLEABLE_22 gets 13 values; its index fields name positions 0 to 11.
        STYLEABLE_22 = new int[]{16843840, 2130903113, 2130903124, 2130903125, 2130903126, 2130903127, 2130903128, 2130903130,
                2130903131, 2130903132, 2130903423, 2130903759, 2130903762};
        STYLEABLE_23 = new int[]{2130903084};
        STYLEABLE_24 = new int[]{16843071, 16843072, 2130903173, 2130903174, 2130903175, 2130903177, 2130903178, 2130903179,
                2130903264, 2130903265, 2130903266, 2130903267, 2130903268};
        // STYLEABLE_25 gets 41 values: six lower-range values at positions 0 to 5, then 35
        // higher-range values at positions 6 to 40.
        STYLEABLE_25 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903185, 2130903186, 2130903187,
                2130903188, 2130903190, 2130903191, 2130903192, 2130903194, 2130903195, 2130903196, 2130903197,
                2130903198, 2130903199, 2130903200, 2130903205, 2130903206, 2130903207, 2130903209, 2130903214,
                2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, 2130903355, 2130903433,
                2130903445, 2130903449, 2130903732, 2130903759, 2130903762, 2130903769, 2130903876, 2130903880};
        STYLEABLE_26 = new int[]{2130903184, 2130903201, 2130903202, 2130903203, 2130903758, 2130903776, 2130903777};
        // STYLEABLE_27 gets 17 values, all from the higher range, and every position from 0 to 16
        // has an index field.
        STYLEABLE_27 = new int[]{2130903225, 2130903226, 2130903269, 2130903365, 2130903366, 2130903367, 2130903368, 2130903369,
                2130903370, 2130903371, 2130903623, 2130903749, 2130903751, 2130903804, 2130903898, 2130903899,
                2130903909};
        STYLEABLE_28 = new int[]{2130903504, 2130903505};
        STYLEABLE_29 = new int[]{16843173, 16843551, 2130903085};
        STYLEABLE_30 = new int[]{16843015, 2130903157, 2130903164, 2130903165};
        STYLEABLE_31 = new int[]{2130903487, 2130903802};
        STYLEABLE_32 = new int[]{16842931, 2130903501, 2130903502, 2130903503, 2130903548, 2130903560, 2130903561};
        STYLEABLE_33 = new int[]{2130903094, 2130903095, 2130903118, 2130903227, 2130903332, 2130903422, 2130903784, 2130903883};
        STYLEABLE_34 = new int[]{2130903344, 2130903372, 2130903433, 2130903769, 2130903774};
        STYLEABLE_35 = new int[]{2130903122, 2130903123};
        // STYLEABLE_36 gets 17 values. The single lower-range value, 16842766, sits at position 0.
        STYLEABLE_36 = new int[]{16842766, 2130903113, 2130903114, 2130903133, 2130903344, 2130903355, 2130903379, 2130903380,
                2130903433, 2130903443, 2130903621, 2130903715, 2130903732, 2130903759, 2130903762, 2130903769,
                2130903960};
        STYLEABLE_37 = new int[]{2130903122};
        STYLEABLE_38 = new int[]{2130903478, 2130903576};
        STYLEABLE_39 = new int[]{2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416};
        STYLEABLE_40 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903409, 2130903417, 2130903418, 2130903419,
                2130903935};
        STYLEABLE_41 = new int[]{16843017, 16843264, 2130903420};
        STYLEABLE_42 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        STYLEABLE_43 = new int[]{16843173, 16844052};
        STYLEABLE_44 = new int[]{2130903663, 2130903665, 2130903666};
        STYLEABLE_45 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903316, 2130903321, 2130903626, 2130903768};
        STYLEABLE_46 = new int[]{16842931, 16842996, 16842997, 16843137};
        STYLEABLE_47 = new int[]{16843436, 16843437};
        STYLEABLE_48 = new int[]{2130903106, 2130903107, 2130903108, 2130903109};
        STYLEABLE_49 = new int[]{2130903596, 2130903597, 2130903598, 2130903599, 2130903600};
        STYLEABLE_50 = new int[]{16843296};
        // STYLEABLE_51 gets 21 values. Positions 1 to 4 hold 16843191 to 16843194, the values
        // STYLEABLE_54 keeps at positions 0 to 3.
        STYLEABLE_51 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903113, 2130903114, 2130903278,
                2130903344, 2130903444, 2130903446, 2130903447, 2130903448, 2130903450, 2130903451, 2130903732,
                2130903759, 2130903762, 2130903805, 2130903806};
        STYLEABLE_52 = new int[]{2130903183, 2130903758, 2130903777};
        // STYLEABLE_53 gets nine values: one lower-range value followed by eight higher-range
        // ones, matching index fields INDEX_1 to INDEX_8 reading the higher ones.
        STYLEABLE_53 = new int[]{16843277, 2130903302, 2130903303, 2130903304, 2130903305, 2130903721, 2130903984, 2130903985,
                2130903986};
        STYLEABLE_54 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903462, 2130903471, 2130903472, 2130903479,
                2130903480, 2130903484};
        STYLEABLE_55 = new int[]{16843237, 2130903176, 2130903185, 2130903187, 2130903732, 2130903759, 2130903762, 2130903799,
                2130903805, 2130903806};
        // STYLEABLE_56 and STYLEABLE_57 both end with 2130903961, which is also the only value of
        // STYLEABLE_82.
        STYLEABLE_56 = new int[]{2130903164, 2130903961};
        STYLEABLE_57 = new int[]{2130903164, 2130903961};
        STYLEABLE_58 = new int[]{2130903759, 2130903762};
        STYLEABLE_59 = new int[]{16844159, 2130903575};
        STYLEABLE_60 = new int[]{16842804, 16844159, 2130903575};
        STYLEABLE_61 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        STYLEABLE_62 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073, 2130903086, 2130903257,
                2130903450, 2130903451, 2130903653, 2130903764, 2130903915};
        STYLEABLE_63 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903714, 2130903807};
        // STYLEABLE_64 gets 21 values: three lower-range values, then 18 higher-range ones, with
        // index fields for positions 0 to 20.
        STYLEABLE_64 = new int[]{16842964, 16842973, 16843039, 2130903344, 2130903427, 2130903461, 2130903463, 2130903465,
                2130903466, 2130903467, 2130903468, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475,
                2130903476, 2130903477, 2130903481, 2130903484, 2130903627};
        STYLEABLE_65 = new int[]{16843126, 16843465, 2130903660};
        STYLEABLE_66 = new int[]{2130903796};
        STYLEABLE_67 = new int[]{2130903963};
        STYLEABLE_68 = new int[]{2130903662, 2130903668};
        STYLEABLE_69 = new int[]{16842948, 16842987, 16842993, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385,
                2130903499, 2130903730, 2130903783, 2130903789};
        STYLEABLE_70 = new int[]{2130903458};
        STYLEABLE_71 = new int[]{2130903129};
        STYLEABLE_72 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903214, 2130903250, 2130903307, 2130903424,
                2130903452, 2130903496, 2130903718, 2130903719, 2130903752, 2130903753, 2130903808, 2130903816,
                2130903967};
        // STYLEABLE_73 gets ten consecutive higher-range values, from 2130903273 up to 2130903283.
        STYLEABLE_73 = new int[]{2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903279, 2130903280, 2130903281,
                2130903282, 2130903283};
        STYLEABLE_74 = new int[]{2130903759, 2130903762, 2130903805, 2130903806};
        STYLEABLE_75 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903425, 2130903426, 2130903488, 2130903489,
                2130903884, 2130903885, 2130903886, 2130903890, 2130903891, 2130903892, 2130903921, 2130903922,
                2130903923, 2130903924};
        STYLEABLE_76 = new int[]{2130903780, 2130903781, 2130903782};
        STYLEABLE_77 = new int[]{16843039, 2130903072, 2130903090, 2130903110, 2130903113, 2130903114, 2130903344, 2130903617};
        STYLEABLE_78 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903709};
        STYLEABLE_79 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        STYLEABLE_80 = new int[]{16843161};
        STYLEABLE_81 = new int[]{16843044, 16843045, 16843074, 2130903771, 2130903787, 2130903817, 2130903818, 2130903820,
                2130903887, 2130903888, 2130903889, 2130903920, 2130903925, 2130903926};
        STYLEABLE_82 = new int[]{2130903961};
        STYLEABLE_83 = new int[]{16842754, 16842994, 16843087};
        // STYLEABLE_84 gets 25 higher-range values spanning 2130903821 to 2130903846; its index
        // fields name each position from 0 to 24.
        STYLEABLE_84 = new int[]{2130903821, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903827, 2130903828,
                2130903829, 2130903830, 2130903831, 2130903832, 2130903833, 2130903834, 2130903835, 2130903836,
                2130903837, 2130903838, 2130903839, 2130903840, 2130903841, 2130903842, 2130903844, 2130903845,
                2130903846};
        // STYLEABLE_85 gets 16 values: twelve lower-range values at positions 0 to 11, then four
        // higher-range values at positions 12 to 15.
        STYLEABLE_85 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903410, 2130903418, 2130903851, 2130903879};
        STYLEABLE_86 = new int[]{2130903877};
        // STYLEABLE_87 gets 62 values: three lower-range values, then 59 higher-range ones. Its
        // index fields range from INDEX_0 to INDEX_61.
        STYLEABLE_87 = new int[]{16842766, 16842906, 16843088, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144,
                2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903284, 2130903285,
                2130903286, 2130903287, 2130903288, 2130903289, 2130903347, 2130903348, 2130903349, 2130903350,
                2130903351, 2130903352, 2130903356, 2130903357, 2130903358, 2130903359, 2130903360, 2130903361,
                2130903362, 2130903429, 2130903430, 2130903431, 2130903432, 2130903436, 2130903437, 2130903438,
                2130903439, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903703, 2130903704,
                2130903705, 2130903711, 2130903712, 2130903713, 2130903759, 2130903762, 2130903791, 2130903792,
                2130903793, 2130903794, 2130903795, 2130903813, 2130903814, 2130903815};
        STYLEABLE_88 = new int[]{16842804, 2130903353, 2130903354};
        // STYLEABLE_89 gets 30 values. It has no index fields, so its positions are reached only
        // by literal indexes or by iteration.
        STYLEABLE_89 = new int[]{16842927, 16843072, 2130903158, 2130903222, 2130903223, 2130903258, 2130903259, 2130903260,
                2130903261, 2130903262, 2130903263, 2130903593, 2130903594, 2130903618, 2130903627, 2130903647,
                2130903648, 2130903709, 2130903809, 2130903810, 2130903811, 2130903898, 2130903900, 2130903901,
                2130903902, 2130903903, 2130903904, 2130903905, 2130903906, 2130903907};
        STYLEABLE_90 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903113};
        STYLEABLE_91 = new int[]{16842752, 16842970, 2130903664, 2130903667, 2130903881};
        STYLEABLE_92 = new int[]{16842964, 2130903113, 2130903114};
        STYLEABLE_93 = new int[]{16842948};
        // Once this assignment runs, the static block ends and class initialization completes.
        // Under the language's initialization rules, another thread touching the class in the
        // meantime waits, so it never sees a field still at its default 0 or null.
        STYLEABLE_94 = new int[]{16842960, 16842994, 16842995};
    }
}
