package com.tapsdk.tapad;

/**
 * Each int[] lists attribute resource IDs for obtainStyledAttributes, and each int constant is an
 * index into the TypedArray built from the array with the matching prefix. Reordering or inserting
 * elements shifts every index after the change.
 */
public final class R$styleable {
   /**
    * Worked example: for tapad_AdProportionImageView, index 0 (aspectRatioHeight) reads attribute
    * 2130837748 and index 1 (aspectRatioWidth) reads 2130837749. The height comes first because
    * the array keeps attribute IDs in ascending order.
    */
   public static final int tapad_AdProportionImageView_tapad_image_aspectRatioHeight = 0;
   public static final int tapad_AdProportionImageView_tapad_image_aspectRatioWidth = 1;
   public static final int[] tapad_AdProportionImageView = new int[]{2130837748, 2130837749};
   /**
    * A single-attribute array, so 0 is the only valid index into its TypedArray.
    */
   public static final int tapad_AvatarSurfaceView_tapad_corner_radius = 0;
   public static final int[] tapad_AvatarSurfaceView = new int[]{2130837735};
   public static final int tapad_ExpressAdVideoView_tapad_video_aspectRatioHeight = 0;
   public static final int tapad_ExpressAdVideoView_tapad_video_aspectRatioWidth = 1;
   public static final int[] tapad_ExpressAdVideoView = new int[]{2130837762, 2130837763};
   public static final int tapad_FixedAspectRatioFrameLayout_tapad_aspectRatioHeight = 0;
   public static final int tapad_FixedAspectRatioFrameLayout_tapad_aspectRatioWidth = 1;
   public static final int[] tapad_FixedAspectRatioFrameLayout = new int[]{2130837733, 2130837734};
   /**
    * Twelve attributes, so valid TypedArray indexes run from 0 to 11 in the listed order. No named
    * index constants are declared for this array here.
    */
   public static final int[] tapad_GameInfoCardView = new int[]{2130837736, 2130837737, 2130837738, 2130837739, 2130837740, 2130837741, 2130837742, 2130837743, 2130837744, 2130837745, 2130837746, 2130837747};
   /**
    * The three _ui_style indexes are all 0 because each pairs with a one-element array below; any
    * other index is out of range.
    */
   public static final int tapad_NewRewardLandscapeBannerView_tapad_landscape_ui_style = 0;
   public static final int tapad_NewRewardPortraitBannerView_tapad_ui_style = 0;
   public static final int tapad_PlayableCompleteView_tapad_playable_complete_ui_style = 0;
   /**
    * Nine attributes, so valid indexes run from 0 to 8 in the listed order.
    */
   public static final int[] tapad_ShakeMotionView = new int[]{2130837752, 2130837753, 2130837754, 2130837755, 2130837756, 2130837757, 2130837758, 2130837759, 2130837760};
	public static final int[] tapad_NewRewardLandscapeBannerView = new int[]{2130837750};
    public static final int[] tapad_NewRewardPortraitBannerView = new int[]{2130837761};
	public static final int[] tapad_PlayableCompleteView = new int[]{2130837751};

	/**
	 * Every array keeps its IDs in ascending order, with the smaller platform attribute values
	 * first and this package's values after. The attribute resolver walks the list assuming that
	 * order, and the index constants assume it too.
	 */
	public static final int[] ActionBar = new int[]{2130837553, 2130837554, 2130837555, 2130837592, 2130837593, 2130837594, 2130837595, 2130837596, 2130837597, 2130837599, 2130837604, 2130837605, 2130837624, 2130837641, 2130837642, 2130837643, 2130837644, 2130837645, 2130837650, 2130837653, 2130837672, 2130837680, 2130837692, 2130837695, 2130837696, 2130837724, 2130837727, 2130837786, 2130837795};
	public static final int[] ActionBarLayout = new int[]{16842931};
	public static final int[] ActionMenuItemView = new int[]{16843071};
	/**
	 * An empty attribute list: the resulting TypedArray has length 0 and no index is valid.
	 */
	public static final int[] ActionMenuView = new int[0];
	public static final int[] ActionMode = new int[]{2130837553, 2130837554, 2130837576, 2130837641, 2130837727, 2130837795};
	public static final int[] ActivityChooserView = new int[]{2130837625, 2130837651};
	public static final int[] AlertDialog = new int[]{16842994, 2130837567, 2130837568, 2130837661, 2130837662, 2130837677, 2130837714, 2130837715};
	/**
	 * This holds the same six attributes, in the same order, as StateListDrawable below, so an
	 * index means the same thing in both.
	 */
	public static final int[] AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
	public static final int[] AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
	public static final int[] AppCompatImageView = new int[]{16843033, 2130837720, 2130837784, 2130837785};
	public static final int[] AppCompatSeekBar = new int[]{16843074, 2130837781, 2130837782, 2130837783};
	public static final int[] AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	public static final int[] AppCompatTextView = new int[]{16842804, 2130837548, 2130837549, 2130837550, 2130837551, 2130837552, 2130837609, 2130837610, 2130837611, 2130837612, 2130837614, 2130837615, 2130837616, 2130837617, 2130837626, 2130837628, 2130837637, 2130837654, 2130837656, 2130837764, 2130837775};
	/**
	 * The longest list. Any index into it must be counted against this exact order, and adding or
	 * removing one attribute changes the meaning of every later index.
	 */
	public static final int[] AppCompatTheme = new int[]{16842839, 16842926, 2130837504, 2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837518, 2130837519, 2130837520, 2130837521, 2130837522, 2130837523, 2130837524, 2130837525, 2130837526, 2130837527, 2130837528, 2130837529, 2130837530, 2130837531, 2130837532, 2130837533, 2130837534, 2130837537, 2130837538, 2130837539, 2130837540, 2130837541, 2130837547, 2130837559, 2130837560, 2130837561, 2130837562, 2130837563, 2130837564, 2130837569, 2130837570, 2130837573, 2130837574, 2130837580, 2130837581, 2130837582, 2130837583, 2130837584, 2130837585, 2130837586, 2130837587, 2130837588, 2130837589, 2130837598, 2130837601, 2130837602, 2130837603, 2130837606, 2130837608, 2130837619, 2130837620, 2130837621, 2130837622, 2130837623, 2130837643, 2130837649, 2130837657, 2130837658, 2130837659, 2130837660, 2130837663, 2130837664, 2130837665, 2130837666, 2130837667, 2130837668, 2130837669, 2130837670, 2130837671, 2130837688, 2130837689, 2130837690, 2130837691, 2130837693, 2130837700, 2130837701, 2130837702, 2130837703, 2130837706, 2130837707, 2130837708, 2130837709, 2130837717, 2130837718, 2130837731, 2130837765, 2130837766, 2130837767, 2130837768, 2130837769, 2130837770, 2130837771, 2130837772, 2130837773, 2130837774, 2130837796, 2130837797, 2130837798, 2130837799, 2130837805, 2130837807, 2130837808, 2130837809, 2130837810, 2130837811, 2130837812, 2130837813, 2130837814, 2130837815, 2130837816};
	public static final int[] ButtonBarLayout = new int[]{2130837542};
	public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130837543};
	public static final int[] CompoundButton = new int[]{16843015, 2130837565, 2130837571, 2130837572};
	public static final int[] DrawerArrowToggle = new int[]{2130837545, 2130837546, 2130837558, 2130837579, 2130837613, 2130837639, 2130837716, 2130837777};
	public static final int[] FontFamily = new int[]{2130837629, 2130837630, 2130837631, 2130837632, 2130837633, 2130837634, 2130837635};
	public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837627, 2130837636, 2130837637, 2130837638, 2130837804};
	public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
	public static final int[] GradientColorItem = new int[]{16843173, 16844052};
	public static final int[] LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130837605, 2130837607, 2130837675, 2130837712};
	public static final int[] LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
	public static final int[] ListPopupWindow = new int[]{16843436, 16843437};
	public static final int[] MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public static final int[] MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130837517, 2130837535, 2130837536, 2130837544, 2130837591, 2130837646, 2130837647, 2130837682, 2130837711, 2130837800};
	public static final int[] MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130837694, 2130837722};
	public static final int[] PopupWindow = new int[]{16843126, 16843465, 2130837683};
	public static final int[] PopupWindowBackgroundState = new int[]{2130837721};
	public static final int[] RecycleListView = new int[]{2130837684, 2130837687};
	public static final int[] SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130837575, 2130837590, 2130837600, 2130837640, 2130837648, 2130837655, 2130837697, 2130837698, 2130837704, 2130837705, 2130837723, 2130837728, 2130837806};
	public static final int[] Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130837692};
	/**
	 * This list matches AnimatedStateListDrawableCompat above. Keep the two in step if either
	 * changes, or shared index assumptions break.
	 */
	public static final int[] StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] StateListDrawableItem = new int[]{16843161};
	public static final int[] SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130837713, 2130837719, 2130837729, 2130837730, 2130837732, 2130837778, 2130837779, 2130837780, 2130837801, 2130837802, 2130837803};
	/**
	 * Platform text attributes come first, followed by four package attributes, so their indexes
	 * start at 12.
	 */
	public static final int[] TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130837628, 2130837637, 2130837764, 2130837775};
	public static final int[] Toolbar = new int[]{16842927, 16843072, 2130837566, 2130837577, 2130837578, 2130837592, 2130837593, 2130837594, 2130837595, 2130837596, 2130837597, 2130837672, 2130837673, 2130837674, 2130837676, 2130837678, 2130837679, 2130837692, 2130837724, 2130837725, 2130837726, 2130837786, 2130837787, 2130837788, 2130837789, 2130837790, 2130837791, 2130837792, 2130837793, 2130837794};
	public static final int[] View = new int[]{16842752, 16842970, 2130837685, 2130837686, 2130837776};
	public static final int[] ViewBackgroundHelper = new int[]{16842964, 2130837556, 2130837557};
	public static final int[] ViewStubCompat = new int[]{16842960, 16842994, 16842995};
}
