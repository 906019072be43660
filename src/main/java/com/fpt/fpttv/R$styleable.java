/*
 * Lists, for each custom view, the attribute ids it accepts. By Android's resource convention a
 * view reads its styled attributes by index into its own array, so the position of each id
 * matters. Empty arrays mark views that declare no attributes.
 */
package com.fpt.fpttv;

public final class R$styleable {
    public static final int[] CustomChapterDownloadView = new int[0];
    public static final int[] CustomChapterPlayerView = {2130969322};
    public static final int[] CustomOtherVideoSection = {2130969201, 2130969202, 2130969203};
    public static final int[] CustomRadioButtonView = {2130969325, 2130969329};
    public static final int[] CustomRadioGroupView = {2130969170};
    /**
     * Shares its two ids with the first and third entries of CustomOtherVideoSection, so the
     * second id sits at index 1 here but at index 2 there. An index into one array does not carry
     * over to the other.
     */
    public static final int[] CustomSportVideoSection = {2130969201, 2130969203};
    public static final int[] CustomTabLayoutView = {2130969330};
    public static final int[] DetailChapterView = new int[0];
    public static final int[] DetailIntroductionVOD = {2130968704, 2130968792, 2130968826, 2130969355, 2130969356, 2130969357};
    public static final int[] ExpandableTextView = {2130968621, 2130968622, 2130968744, 2130968852, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130969083};
    public static final int[] HorizontalProgressBar = {2130968630, 2130969163, 2130969166};
    public static final int[] InputDialogView = {2130968931, 2130969112, 2130969160};
    public static final int[] MovieItemView = {2130968644, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968941, 2130968946, 2130969075, 2130969076, 2130969077, 2130969174, 2130969255, 2130969256, 2130969257, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369};
    public static final int[] PosterD2GView = {2130968956, 2130969238};
    public static final int[] RoundedImageView = {2130968656, 2130968730, 2130969187};
}
