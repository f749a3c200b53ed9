/*
 * Holds the app's shared constants and small helpers in one class whose members are all static.
 * Most of the class is resource-id tables. Each learning category has a name array, usually with
 * an icon array of the same length. The menu is described by four 25-entry arrays (names, icons,
 * backgrounds and animated icons) that are all read at one position. Backend addresses,
 * notification intent keys and maths form codes sit beside these tables. The helpers pick a
 * greeting from the clock, draw maths operands and answer slots from one shared Random, animate a
 * tapped option, turn a 10-question score into a label, clear the app's notifications and write
 * debug logs.
 */
package com.garvovo.kidsallinone.english.commons;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garvovo.kidsallinone.english.MyApplication;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

/**
 * Static fields are initialised in the order they appear, so tables derived from others, such as
 * numbers and speech_numbers, must stay below the arrays they copy. Moved above them,
 * Arrays.copyOf would receive null and class initialisation would fail. None of the arrays is
 * final, so an assignment or element write anywhere changes them for every caller in the process.
 */
public class StaticData {
    // The backend's base address; the setting points it at the local stand-in server.
    public static final String API_URL = System.getProperty("api.url", "http://127.0.0.1:8765/");
    // Banner links under this address open in PuzzleActivity.
    public static final String PUZZLE_URL = API_URL + "puzzle/";
    /**
     * Built by plain concatenation when the class loads, as PUZZLE_URL is. API_URL reads the
     * api.url system property only once, so the property must be set before StaticData is first
     * used. Its value must also end with a slash, or the appended segment runs into the last one.
     * This address has no trailing slash, unlike PUZZLE_URL.
     */
    public static final String PRIVACY_POLICY_URL = API_URL + "privacy-policy";
    public static final String APP_NAME = "kids-english";
    public static final String ADS_FREE_IN_APP_ID = "ads_free";

    // Intent extra keys of a tapped notification, read by HomeActivity.
    public static final String TOPIC = "topic";
    /**
     * These keys are plain strings, so the code that writes the extras and HomeActivity must both
     * use these constants. A key spelled differently anywhere reads back as a missing extra, and
     * getStringExtra then returns null.
     */
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_CONTENT = "notification_content";
    public static final String NOTIFICATION_TITLE = "notification_title";
    /**
     * The action string starts with the app's package name, which keeps it distinct from other
     * apps' actions. Intent action matching is exact, so a change here must be made wherever the
     * action is set or tested.
     */
    public static final String ACTION_FROM_NOTIFICATION = "com.garvovo.kidsallinone.english.ACTION_FROM_NOTIFICATION";

    public static final String IS_FOR_WEEK_DAY = "is_for_week_day";

    // Maths forms. AppConfig starts at 2, so a form never set means addition, the free one.
    public static final int FORM_ADD = 2;
    /**
     * The four forms are consecutive integers from 2 to 5, so subtracting FORM_ADD gives 0 to 3;
     * for example, FORM_MUL - FORM_ADD is 2. A stored form outside 2 to 5 matches none of these
     * constants.
     */
    public static final int FORM_SUB = 3;
    public static final int FORM_MUL = 4;
    public static final int FORM_DIV = 5;

    /**
     * One generator is created when the class loads and is shared by every random helper below. It
     * uses the default seeding, so the sequences differ from one run to the next.
     */
    private static final Random random = new Random();

    // Menu order: index i is the position HomeFragment.navigateToModule(i) opens.
    public static int[] category = {R.string.cat_1, R.string.cat_2, R.string.cat_3, R.string.cat_4,
            R.string.cat_5, R.string.cat_6, R.string.cat_7, R.string.cat_8, R.string.cat_9, R.string.cat_10,
            R.string.cat_12, R.string.cat_13, R.string.cat_14, R.string.cat_15, R.string.cat_16,
            R.string.cat_17, R.string.cat_18, R.string.cat_19, R.string.cat_20, R.string.cat_21,
            R.string.cat_22, R.string.cat_23, R.string.cat_24, R.string.cat_25, R.string.cat_26};

    /**
     * Holds 25 entries, one for each position of category, so index i is the icon for the name at
     * category[i]. Adding or removing a menu entry means changing category, this array,
     * category_bg and category_gif_icon together. Otherwise a position past the shortest of them
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int[] category_icon = {R.drawable.category_animal, R.drawable.category_birds,
            R.drawable.category_numbers, R.drawable.category_alphabets, R.drawable.category_fruit,
            R.drawable.category_vegetable, R.drawable.category_colors, R.drawable.category_flower,
            R.drawable.category_body_parts, R.drawable.category_shapes, R.drawable.category_vehicles,
            R.drawable.gif_maths, R.drawable.category_drawing, R.drawable.category_month,
            R.drawable.gif_puzzle, R.drawable.category_direction, R.drawable.category_country,
            R.drawable.category_sports, R.drawable.category_amphibians_reptiles_insects,
            R.drawable.category_my_home, R.drawable.category_festival, R.drawable.category_occupations,
            R.drawable.category_dryfruits, R.drawable.category_school_stationeries,
            R.drawable.category_seasons};

    /**
     * Also holds 25 entries but only 22 distinct backgrounds. Positions 22, 23 and 24 reuse
     * bg_cat_1, bg_cat_2 and bg_cat_3, so the last three menu items share backgrounds with the
     * first three.
     */
    public static int[] category_bg = {R.drawable.bg_cat_1, R.drawable.bg_cat_2, R.drawable.bg_cat_3,
            R.drawable.bg_cat_4, R.drawable.bg_cat_5, R.drawable.bg_cat_6, R.drawable.bg_cat_7,
            R.drawable.bg_cat_8, R.drawable.bg_cat_9, R.drawable.bg_cat_10, R.drawable.bg_cat_11,
            R.drawable.bg_cat_12, R.drawable.bg_cat_13, R.drawable.bg_cat_14, R.drawable.bg_cat_15,
            R.drawable.bg_cat_16, R.drawable.bg_cat_17, R.drawable.bg_cat_18, R.drawable.bg_cat_19,
            R.drawable.bg_cat_20, R.drawable.bg_cat_21, R.drawable.bg_cat_22, R.drawable.bg_cat_1,
            R.drawable.bg_cat_2, R.drawable.bg_cat_3};

    // Indexes 0 to 24 are the category colours; DrawingFragment reads [position + 22], so the
    // array runs to 22 + drawing_icon.length.
    public static int[] category_bg_color = {R.color.colorCat1, R.color.colorCat2, R.color.colorCat3,
            R.color.colorCat4, R.color.colorCat5, R.color.colorCat6, R.color.colorCat7, R.color.colorCat8,
            R.color.colorCat9, R.color.colorCat10, R.color.colorCat11, R.color.colorCat12,
            R.color.colorCat13, R.color.colorCat14, R.color.colorCat15, R.color.colorCat16,
            R.color.colorCat17, R.color.colorCat18, R.color.colorCat19, R.color.colorCat20,
            R.color.colorCat21, R.color.colorCat22, R.color.colorCat23, R.color.colorCat24, R.color.color_1,
            R.color.color_2, R.color.color_3, R.color.color_4, R.color.color_5, R.color.color_6,
            R.color.color_7, R.color.color_8, R.color.color_9, R.color.color_10, R.color.color_11,
            R.color.color_12, R.color.color_13, R.color.color_14, R.color.color_15, R.color.color_16,
            R.color.color_17, R.color.color_18, R.color.color_19, R.color.color_20, R.color.color_21,
            R.color.color_22, R.color.color_23, R.color.color_24, R.color.color_25, R.color.color_26,
            R.color.color_27, R.color.colorCat1};

    /**
     * The animated counterpart of category_icon, again 25 entries in menu order. At positions 11,
     * 14 and 18 it holds the same drawable that category_icon holds at those positions.
     */
    public static int[] category_gif_icon = {R.drawable.gif_animal, R.drawable.gif_bird,
            R.drawable.gif_numbers, R.drawable.gif_alphabet, R.drawable.gif_fruit, R.drawable.gif_vegetable,
            R.drawable.gif_color, R.drawable.gif_flowers, R.drawable.gif_body_parts, R.drawable.gif_shape,
            R.drawable.gif_vehicle, R.drawable.gif_maths, R.drawable.gif_paint, R.drawable.gif_months,
            R.drawable.gif_puzzle, R.drawable.gif_direction, R.drawable.gif_country, R.drawable.gif_sports,
            R.drawable.category_amphibians_reptiles_insects, R.drawable.gif_home, R.drawable.gif_festival,
            R.drawable.gif_occupation, R.drawable.gif_dry_fruites, R.drawable.gif_stationary,
            R.drawable.gif_seasons};

    // Entry i is the number i + 1; the full lists go to 100, the short ones to 20.
    public static int[] all_numbers = {R.string.number_1, R.string.number_2, R.string.number_3,
            R.string.number_4, R.string.number_5, R.string.number_6, R.string.number_7, R.string.number_8,
            R.string.number_9, R.string.number_10, R.string.number_11, R.string.number_12,
            R.string.number_13, R.string.number_14, R.string.number_15, R.string.number_16,
            R.string.number_17, R.string.number_18, R.string.number_19, R.string.number_20,
            R.string.number_21, R.string.number_22, R.string.number_23, R.string.number_24,
            R.string.number_25, R.string.number_26, R.string.number_27, R.string.number_28,
            R.string.number_29, R.string.number_30, R.string.number_31, R.string.number_32,
            R.string.number_33, R.string.number_34, R.string.number_35, R.string.number_36,
            R.string.number_37, R.string.number_38, R.string.number_39, R.string.number_40,
            R.string.number_41, R.string.number_42, R.string.number_43, R.string.number_44,
            R.string.number_45, R.string.number_46, R.string.number_47, R.string.number_48,
            R.string.number_49, R.string.number_50, R.string.number_51, R.string.number_52,
            R.string.number_53, R.string.number_54, R.string.number_55, R.string.number_56,
            R.string.number_57, R.string.number_58, R.string.number_59, R.string.number_60,
            R.string.number_61, R.string.number_62, R.string.number_63, R.string.number_64,
            R.string.number_65, R.string.number_66, R.string.number_67, R.string.number_68,
            R.string.number_69, R.string.number_70, R.string.number_71, R.string.number_72,
            R.string.number_73, R.string.number_74, R.string.number_75, R.string.number_76,
            R.string.number_77, R.string.number_78, R.string.number_79, R.string.number_80,
            R.string.number_81, R.string.number_82, R.string.number_83, R.string.number_84,
            R.string.number_85, R.string.number_86, R.string.number_87, R.string.number_88,
            R.string.number_89, R.string.number_90, R.string.number_91, R.string.number_92,
            R.string.number_93, R.string.number_94, R.string.number_95, R.string.number_96,
            R.string.number_97, R.string.number_98, R.string.number_99, R.string.number_100};

    /**
     * Must stay as long as all_numbers. speech_numbers cuts its first 20 entries the same way
     * numbers cuts all_numbers, so the two short lists line up only while the long ones do.
     */
    public static int[] all_speech_numbers = {R.string.speech_number_1, R.string.speech_number_2,
            R.string.speech_number_3, R.string.speech_number_4, R.string.speech_number_5,
            R.string.speech_number_6, R.string.speech_number_7, R.string.speech_number_8,
            R.string.speech_number_9, R.string.speech_number_10, R.string.speech_number_11,
            R.string.speech_number_12, R.string.speech_number_13, R.string.speech_number_14,
            R.string.speech_number_15, R.string.speech_number_16, R.string.speech_number_17,
            R.string.speech_number_18, R.string.speech_number_19, R.string.speech_number_20,
            R.string.speech_number_21, R.string.speech_number_22, R.string.speech_number_23,
            R.string.speech_number_24, R.string.speech_number_25, R.string.speech_number_26,
            R.string.speech_number_27, R.string.speech_number_28, R.string.speech_number_29,
            R.string.speech_number_30, R.string.speech_number_31, R.string.speech_number_32,
            R.string.speech_number_33, R.string.speech_number_34, R.string.speech_number_35,
            R.string.speech_number_36, R.string.speech_number_37, R.string.speech_number_38,
            R.string.speech_number_39, R.string.speech_number_40, R.string.speech_number_41,
            R.string.speech_number_42, R.string.speech_number_43, R.string.speech_number_44,
            R.string.speech_number_45, R.string.speech_number_46, R.string.speech_number_47,
            R.string.speech_number_48, R.string.speech_number_49, R.string.speech_number_50,
            R.string.speech_number_51, R.string.speech_number_52, R.string.speech_number_53,
            R.string.speech_number_54, R.string.speech_number_55, R.string.speech_number_56,
            R.string.speech_number_57, R.string.speech_number_58, R.string.speech_number_59,
            R.string.speech_number_60, R.string.speech_number_61, R.string.speech_number_62,
            R.string.speech_number_63, R.string.speech_number_64, R.string.speech_number_65,
            R.string.speech_number_66, R.string.speech_number_67, R.string.speech_number_68,
            R.string.speech_number_69, R.string.speech_number_70, R.string.speech_number_71,
            R.string.speech_number_72, R.string.speech_number_73, R.string.speech_number_74,
            R.string.speech_number_75, R.string.speech_number_76, R.string.speech_number_77,
            R.string.speech_number_78, R.string.speech_number_79, R.string.speech_number_80,
            R.string.speech_number_81, R.string.speech_number_82, R.string.speech_number_83,
            R.string.speech_number_84, R.string.speech_number_85, R.string.speech_number_86,
            R.string.speech_number_87, R.string.speech_number_88, R.string.speech_number_89,
            R.string.speech_number_90, R.string.speech_number_91, R.string.speech_number_92,
            R.string.speech_number_93, R.string.speech_number_94, R.string.speech_number_95,
            R.string.speech_number_96, R.string.speech_number_97, R.string.speech_number_98,
            R.string.speech_number_99, R.string.speech_number_100};

    /**
     * Arrays.copyOf returns a new 20-element array holding all_numbers[0] to [19], which covers 1
     * to 20. Later writes to either array do not show up in the other. If all_numbers ever held
     * fewer than 20 entries, copyOf would pad the tail with 0, which is not a resource id.
     */
    public static int[] numbers = Arrays.copyOf(all_numbers, 20);

    /**
     * Cut at the same 20 entries as numbers, so one index from 0 to 19 addresses numbers,
     * speech_numbers, number_icons and number_sound alike.
     */
    public static int[] speech_numbers = Arrays.copyOf(all_speech_numbers, 20);

    /**
     * Only 20 icons exist, so a screen that walks all_numbers past index 19 has no icon here to
     * pair with it.
     */
    public static int[] number_icons = {R.drawable.icon_number_1, R.drawable.icon_number_2,
            R.drawable.icon_number_3, R.drawable.icon_number_4, R.drawable.icon_number_5,
            R.drawable.icon_number_6, R.drawable.icon_number_7, R.drawable.icon_number_8,
            R.drawable.icon_number_9, R.drawable.icon_number_10, R.drawable.icon_number_11,
            R.drawable.icon_number_12, R.drawable.icon_number_13, R.drawable.icon_number_14,
            R.drawable.icon_number_15, R.drawable.icon_number_16, R.drawable.icon_number_17,
            R.drawable.icon_number_18, R.drawable.icon_number_19, R.drawable.icon_number_20};

    /**
     * Twenty raw sound ids in the same order as numbers; for example, number_sound[4] goes with
     * numbers[4], the number 5.
     */
    public static int[] number_sound = {R.raw.number_1, R.raw.number_2, R.raw.number_3, R.raw.number_4,
            R.raw.number_5, R.raw.number_6, R.raw.number_7, R.raw.number_8, R.raw.number_9, R.raw.number_10,
            R.raw.number_11, R.raw.number_12, R.raw.number_13, R.raw.number_14, R.raw.number_15,
            R.raw.number_16, R.raw.number_17, R.raw.number_18, R.raw.number_19, R.raw.number_20};

    /**
     * Twenty-six letters from a to z, with index 0 for a. speech_alphabets, alphabets_icons and
     * eng_alphabet_sound keep the same order and length, so a letter index from 0 to 25 is valid
     * for all four.
     */
    public static int[] eng_alphabets = {R.string.eng_alphabet_a, R.string.eng_alphabet_b,
            R.string.eng_alphabet_c, R.string.eng_alphabet_d, R.string.eng_alphabet_e,
            R.string.eng_alphabet_f, R.string.eng_alphabet_g, R.string.eng_alphabet_h,
            R.string.eng_alphabet_i, R.string.eng_alphabet_j, R.string.eng_alphabet_k,
            R.string.eng_alphabet_l, R.string.eng_alphabet_m, R.string.eng_alphabet_n,
            R.string.eng_alphabet_o, R.string.eng_alphabet_p, R.string.eng_alphabet_q,
            R.string.eng_alphabet_r, R.string.eng_alphabet_s, R.string.eng_alphabet_t,
            R.string.eng_alphabet_u, R.string.eng_alphabet_v, R.string.eng_alphabet_w,
            R.string.eng_alphabet_x, R.string.eng_alphabet_y, R.string.eng_alphabet_z};

    /**
     * Keeps the same 26-entry order as eng_alphabets; for example, index 7 is alphabet_h, which
     * pairs with eng_alphabet_h.
     */
    public static int[] speech_alphabets = {R.string.alphabet_a, R.string.alphabet_b, R.string.alphabet_c,
            R.string.alphabet_d, R.string.alphabet_e, R.string.alphabet_f, R.string.alphabet_g,
            R.string.alphabet_h, R.string.alphabet_i, R.string.alphabet_j, R.string.alphabet_k,
            R.string.alphabet_l, R.string.alphabet_m, R.string.alphabet_n, R.string.alphabet_o,
            R.string.alphabet_p, R.string.alphabet_q, R.string.alphabet_r, R.string.alphabet_s,
            R.string.alphabet_t, R.string.alphabet_u, R.string.alphabet_v, R.string.alphabet_w,
            R.string.alphabet_x, R.string.alphabet_y, R.string.alphabet_z};

    /**
     * Icons for a to z; index 25, alphabets_z, is the last valid index.
     */
    public static int[] alphabets_icons = {R.drawable.alphabets_a, R.drawable.alphabets_b,
            R.drawable.alphabets_c, R.drawable.alphabets_d, R.drawable.alphabets_e, R.drawable.alphabets_f,
            R.drawable.alphabets_g, R.drawable.alphabets_h, R.drawable.alphabets_i, R.drawable.alphabets_j,
            R.drawable.alphabets_k, R.drawable.alphabets_l, R.drawable.alphabets_m, R.drawable.alphabets_n,
            R.drawable.alphabets_o, R.drawable.alphabets_p, R.drawable.alphabets_q, R.drawable.alphabets_r,
            R.drawable.alphabets_s, R.drawable.alphabets_t, R.drawable.alphabets_u, R.drawable.alphabets_v,
            R.drawable.alphabets_w, R.drawable.alphabets_x, R.drawable.alphabets_y, R.drawable.alphabets_z};

    /**
     * Raw letter sounds in the same order. A letter added here but not to the other three letter
     * arrays breaks the shared index.
     */
    public static int[] eng_alphabet_sound = {R.raw.eng_alphabet_a, R.raw.eng_alphabet_b,
            R.raw.eng_alphabet_c, R.raw.eng_alphabet_d, R.raw.eng_alphabet_e, R.raw.eng_alphabet_f,
            R.raw.eng_alphabet_g, R.raw.eng_alphabet_h, R.raw.eng_alphabet_i, R.raw.eng_alphabet_j,
            R.raw.eng_alphabet_k, R.raw.eng_alphabet_l, R.raw.eng_alphabet_m, R.raw.eng_alphabet_n,
            R.raw.eng_alphabet_o, R.raw.eng_alphabet_p, R.raw.eng_alphabet_q, R.raw.eng_alphabet_r,
            R.raw.eng_alphabet_s, R.raw.eng_alphabet_t, R.raw.eng_alphabet_u, R.raw.eng_alphabet_v,
            R.raw.eng_alphabet_w, R.raw.eng_alphabet_x, R.raw.eng_alphabet_y, R.raw.eng_alphabet_z};

    /**
     * Thirty-nine animal names; animal_icons also has 39 entries, so the same index can read both
     * arrays.
     */
    public static int[] animals = {R.string.animal_1, R.string.animal_2, R.string.animal_3,
            R.string.animal_4, R.string.animal_5, R.string.animal_6, R.string.animal_7, R.string.animal_8,
            R.string.animal_9, R.string.animal_10, R.string.animal_11, R.string.animal_12,
            R.string.animal_13, R.string.animal_14, R.string.animal_15, R.string.animal_16,
            R.string.animal_17, R.string.animal_18, R.string.animal_19, R.string.animal_20,
            R.string.animal_21, R.string.animal_22, R.string.animal_23, R.string.animal_24,
            R.string.animal_25, R.string.animal_26, R.string.animal_27, R.string.animal_28,
            R.string.animal_29, R.string.animal_30, R.string.animal_31, R.string.animal_32,
            R.string.animal_33, R.string.animal_34, R.string.animal_35, R.string.animal_36,
            R.string.animal_37, R.string.animal_38, R.string.animal_39};

    /**
     * Sorted alphabetically by drawable name, from animal_ant at 0 to animal_zebra at 38. The
     * animal_N strings must follow that order for the name and picture at one index to match.
     */
    public static int[] animal_icons = {R.drawable.animal_ant, R.drawable.animal_bear,
            R.drawable.animal_buffalo, R.drawable.animal_camel, R.drawable.animal_cat,
            R.drawable.animal_cheetah, R.drawable.animal_chimpanzee, R.drawable.animal_cow,
            R.drawable.animal_deer, R.drawable.animal_dog, R.drawable.animal_donkey,
            R.drawable.animal_elephant, R.drawable.animal_fox, R.drawable.animal_giraffe,
            R.drawable.animal_goat, R.drawable.animal_gorilla, R.drawable.animal_hippopotamus,
            R.drawable.animal_horse, R.drawable.animal_hyena, R.drawable.animal_kangaroo,
            R.drawable.animal_leopard, R.drawable.animal_lion, R.drawable.animal_monkey,
            R.drawable.animal_ox, R.drawable.animal_penguin, R.drawable.animal_pig,
            R.drawable.animal_porcupine, R.drawable.animal_puma, R.drawable.animal_rabbit,
            R.drawable.animal_rat, R.drawable.animal_reindeer, R.drawable.animal_rhinoceros,
            R.drawable.animal_sheep, R.drawable.animal_snakes, R.drawable.animal_squirrel,
            R.drawable.animal_tiger, R.drawable.animal_wolf, R.drawable.animal_yak, R.drawable.animal_zebra};

    /**
     * Twenty-seven names, the same count as birds_icon.
     */
    public static int[] birds = {R.string.birds_1, R.string.birds_2, R.string.birds_3, R.string.birds_4,
            R.string.birds_5, R.string.birds_6, R.string.birds_7, R.string.birds_8, R.string.birds_9,
            R.string.birds_10, R.string.birds_11, R.string.birds_12, R.string.birds_13, R.string.birds_14,
            R.string.birds_15, R.string.birds_16, R.string.birds_17, R.string.birds_18, R.string.birds_19,
            R.string.birds_20, R.string.birds_21, R.string.birds_22, R.string.birds_23, R.string.birds_24,
            R.string.birds_25, R.string.birds_26, R.string.birds_27};

    /**
     * Alphabetical by drawable name, from birds_bulbul at 0 to birds_woodpecker at 26.
     */
    public static int[] birds_icon = {R.drawable.birds_bulbul, R.drawable.birds_crane, R.drawable.birds_crow,
            R.drawable.birds_cuckoo, R.drawable.birds_dove, R.drawable.birds_duck, R.drawable.birds_eagle,
            R.drawable.birds_emu, R.drawable.birds_flamingo, R.drawable.birds_goldfinch,
            R.drawable.birds_gulls, R.drawable.birds_hen, R.drawable.birds_hornbill,
            R.drawable.birds_humming_bird, R.drawable.birds_kingfisher, R.drawable.birds_kiwi,
            R.drawable.birds_myna, R.drawable.birds_ostrich, R.drawable.birds_owl, R.drawable.birds_parrot,
            R.drawable.birds_peacock, R.drawable.birds_pelicans, R.drawable.birds_pigeon,
            R.drawable.birds_sparrow, R.drawable.birds_swan, R.drawable.birds_vulture,
            R.drawable.birds_woodpecker};

    /**
     * Twenty-five names, matching the length of fruits_icon.
     */
    public static int[] fruits = {R.string.fruit_1, R.string.fruit_2, R.string.fruit_3, R.string.fruit_4,
            R.string.fruit_5, R.string.fruit_6, R.string.fruit_7, R.string.fruit_8, R.string.fruit_9,
            R.string.fruit_10, R.string.fruit_11, R.string.fruit_12, R.string.fruit_13, R.string.fruit_14,
            R.string.fruit_15, R.string.fruit_16, R.string.fruit_17, R.string.fruit_18, R.string.fruit_19,
            R.string.fruit_20, R.string.fruit_21, R.string.fruit_22, R.string.fruit_23, R.string.fruit_24,
            R.string.fruit_25};

    /**
     * Ordered by drawable name, from fruit_apple at 0 to fruit_watermelon at 24.
     */
    public static int[] fruits_icon = {R.drawable.fruit_apple, R.drawable.fruit_apricot,
            R.drawable.fruit_banana, R.drawable.fruit_blackberry, R.drawable.fruit_cherry,
            R.drawable.fruit_coconut, R.drawable.fruit_custard_apple, R.drawable.fruit_grapes,
            R.drawable.fruit_guava, R.drawable.fruit_jackfruit, R.drawable.fruit_kiwi, R.drawable.fruit_lime,
            R.drawable.fruit_litchi, R.drawable.fruit_mango, R.drawable.fruit_musk_melon,
            R.drawable.fruit_olive, R.drawable.fruit_orange, R.drawable.fruit_papaya,
            R.drawable.fruit_pineapple, R.drawable.fruit_plum, R.drawable.fruit_pomegranate,
            R.drawable.fruit_raspberries, R.drawable.fruit_strawberry, R.drawable.fruit_tamarind,
            R.drawable.fruit_watermelon};

    /**
     * Thirty-nine names, matching vegetables_icon. At 39 entries, this array and animals are the
     * longest category lists here.
     */
    public static int[] vegetables = {R.string.vegetable_1, R.string.vegetable_2, R.string.vegetable_3,
            R.string.vegetable_4, R.string.vegetable_5, R.string.vegetable_6, R.string.vegetable_7,
            R.string.vegetable_8, R.string.vegetable_9, R.string.vegetable_10, R.string.vegetable_11,
            R.string.vegetable_12, R.string.vegetable_13, R.string.vegetable_14, R.string.vegetable_15,
            R.string.vegetable_16, R.string.vegetable_17, R.string.vegetable_18, R.string.vegetable_19,
            R.string.vegetable_20, R.string.vegetable_21, R.string.vegetable_22, R.string.vegetable_23,
            R.string.vegetable_24, R.string.vegetable_25, R.string.vegetable_26, R.string.vegetable_27,
            R.string.vegetable_28, R.string.vegetable_29, R.string.vegetable_30, R.string.vegetable_31,
            R.string.vegetable_32, R.string.vegetable_33, R.string.vegetable_34, R.string.vegetable_35,
            R.string.vegetable_36, R.string.vegetable_37, R.string.vegetable_38, R.string.vegetable_39};

    /**
     * Alphabetical by drawable name, from vegetable_beetroot at 0 to vegetable_turnip at 38.
     */
    public static int[] vegetables_icon = {R.drawable.vegetable_beetroot, R.drawable.vegetable_bitter_gourd,
            R.drawable.vegetable_bottle_gourd, R.drawable.vegetable_broccoli, R.drawable.vegetable_cabbage,
            R.drawable.vegetable_capsicum, R.drawable.vegetable_carrot, R.drawable.vegetable_cauliflower,
            R.drawable.vegetable_chili, R.drawable.vegetable_cluster_beans,
            R.drawable.vegetable_coriander_leaf, R.drawable.vegetable_corn, R.drawable.vegetable_cucumber,
            R.drawable.vegetable_curry_leaf, R.drawable.vegetable_eggplant,
            R.drawable.vegetable_elephant_foot, R.drawable.vegetable_fenugreek,
            R.drawable.vegetable_french_beans, R.drawable.vegetable_garlic, R.drawable.vegetable_gherkins,
            R.drawable.vegetable_ginger, R.drawable.vegetable_green_beans, R.drawable.vegetable_lady_finger,
            R.drawable.vegetable_lima_beans, R.drawable.vegetable_long_beans, R.drawable.vegetable_mint,
            R.drawable.vegetable_mushroom, R.drawable.vegetable_onion, R.drawable.vegetable_parwal,
            R.drawable.vegetable_peas, R.drawable.vegetable_potato, R.drawable.vegetable_radish,
            R.drawable.vegetable_spinach, R.drawable.vegetable_squash, R.drawable.vegetable_sweet_potato,
            R.drawable.vegetable_taro, R.drawable.vegetable_tinda, R.drawable.vegetable_tomato,
            R.drawable.vegetable_turnip};

    /**
     * Twenty names, matching the length of colors_icon.
     */
    public static int[] colors = {R.string.color_1, R.string.color_2, R.string.color_3, R.string.color_4,
            R.string.color_5, R.string.color_6, R.string.color_7, R.string.color_8, R.string.color_9,
            R.string.color_10, R.string.color_11, R.string.color_12, R.string.color_13, R.string.color_14,
            R.string.color_15, R.string.color_16, R.string.color_17, R.string.color_18, R.string.color_19,
            R.string.color_20};

    /**
     * The drawables here are numbered rather than named, and the number runs one ahead of the
     * index: colors_icon[0] is colors_icon1 and colors_icon[19] is colors_icon20.
     */
    public static int[] colors_icon = {R.drawable.colors_icon1, R.drawable.colors_icon2,
            R.drawable.colors_icon3, R.drawable.colors_icon4, R.drawable.colors_icon5,
            R.drawable.colors_icon6, R.drawable.colors_icon7, R.drawable.colors_icon8,
            R.drawable.colors_icon9, R.drawable.colors_icon10, R.drawable.colors_icon11,
            R.drawable.colors_icon12, R.drawable.colors_icon13, R.drawable.colors_icon14,
            R.drawable.colors_icon15, R.drawable.colors_icon16, R.drawable.colors_icon17,
            R.drawable.colors_icon18, R.drawable.colors_icon19, R.drawable.colors_icon20};

    /**
     * Seventeen names, matching flowers_icon.
     */
    public static int[] flower = {R.string.flower_1, R.string.flower_2, R.string.flower_3, R.string.flower_4,
            R.string.flower_5, R.string.flower_6, R.string.flower_7, R.string.flower_8, R.string.flower_9,
            R.string.flower_10, R.string.flower_11, R.string.flower_12, R.string.flower_13,
            R.string.flower_14, R.string.flower_15, R.string.flower_16, R.string.flower_17};

    /**
     * Numbered drawables, flower_1 at index 0 through flower_17 at 16, which is the same numbering
     * as the flower_N strings. So flower[i] and flowers_icon[i] both end in i + 1.
     */
    public static int[] flowers_icon = {R.drawable.flower_1, R.drawable.flower_2, R.drawable.flower_3,
            R.drawable.flower_4, R.drawable.flower_5, R.drawable.flower_6, R.drawable.flower_7,
            R.drawable.flower_8, R.drawable.flower_9, R.drawable.flower_10, R.drawable.flower_11,
            R.drawable.flower_12, R.drawable.flower_13, R.drawable.flower_14, R.drawable.flower_15,
            R.drawable.flower_16, R.drawable.flower_17};

    /**
     * Twenty-four names, matching body_part_icon.
     */
    public static int[] body_parts = {R.string.body_part_1, R.string.body_part_2, R.string.body_part_3,
            R.string.body_part_4, R.string.body_part_5, R.string.body_part_6, R.string.body_part_7,
            R.string.body_part_8, R.string.body_part_9, R.string.body_part_10, R.string.body_part_11,
            R.string.body_part_12, R.string.body_part_13, R.string.body_part_14, R.string.body_part_15,
            R.string.body_part_16, R.string.body_part_17, R.string.body_part_18, R.string.body_part_19,
            R.string.body_part_20, R.string.body_part_21, R.string.body_part_22, R.string.body_part_23,
            R.string.body_part_24};

    /**
     * Alphabetical by drawable name, from body_parts_arm at 0 to body_parts_tooth at 23.
     */
    public static int[] body_part_icon = {R.drawable.body_parts_arm, R.drawable.body_parts_belly,
            R.drawable.body_parts_brow, R.drawable.body_parts_chest, R.drawable.body_parts_ear,
            R.drawable.body_parts_elbow, R.drawable.body_parts_eyes, R.drawable.body_parts_face,
            R.drawable.body_parts_fingers, R.drawable.body_parts_foot, R.drawable.body_parts_hair,
            R.drawable.body_parts_hand, R.drawable.body_parts_knee, R.drawable.body_parts_leg,
            R.drawable.body_parts_lip, R.drawable.body_parts_mouth, R.drawable.body_parts_nail,
            R.drawable.body_parts_neck, R.drawable.body_parts_nose, R.drawable.body_parts_shoulder,
            R.drawable.body_parts_sole, R.drawable.body_parts_thumb, R.drawable.body_parts_tongue,
            R.drawable.body_parts_tooth};

    /**
     * Sixteen names, matching shape_icon.
     */
    public static int[] shapes = {R.string.shape_1, R.string.shape_2, R.string.shape_3, R.string.shape_4,
            R.string.shape_5, R.string.shape_6, R.string.shape_7, R.string.shape_8, R.string.shape_9,
            R.string.shape_10, R.string.shape_11, R.string.shape_12, R.string.shape_13, R.string.shape_14,
            R.string.shape_15, R.string.shape_16};

    /**
     * Alphabetical by drawable name, from shape_circle at 0 to shape_triangle at 15.
     */
    public static int[] shape_icon = {R.drawable.shape_circle, R.drawable.shape_corn, R.drawable.shape_cube,
            R.drawable.shape_cylinder, R.drawable.shape_diamond, R.drawable.shape_heart,
            R.drawable.shape_hexagonal, R.drawable.shape_octagon, R.drawable.shape_oval,
            R.drawable.shape_pentagon, R.drawable.shape_prism, R.drawable.shape_rectangle,
            R.drawable.shape_rhombus, R.drawable.shape_square, R.drawable.shape_star,
            R.drawable.shape_triangle};

    /**
     * Twenty-six names, matching vehicle_icon.
     */
    public static int[] vehicles = {R.string.vehicle_1, R.string.vehicle_2, R.string.vehicle_3,
            R.string.vehicle_4, R.string.vehicle_5, R.string.vehicle_6, R.string.vehicle_7,
            R.string.vehicle_8, R.string.vehicle_9, R.string.vehicle_10, R.string.vehicle_11,
            R.string.vehicle_12, R.string.vehicle_13, R.string.vehicle_14, R.string.vehicle_15,
            R.string.vehicle_16, R.string.vehicle_17, R.string.vehicle_18, R.string.vehicle_19,
            R.string.vehicle_20, R.string.vehicle_21, R.string.vehicle_22, R.string.vehicle_23,
            R.string.vehicle_24, R.string.vehicle_25, R.string.vehicle_26};

    /**
     * Alphabetical by drawable name, from vehicles_airplane at 0 to vehicles_yacht at 25.
     */
    public static int[] vehicle_icon = {R.drawable.vehicles_airplane, R.drawable.vehicles_ambulance,
            R.drawable.vehicles_auto_rickshaw, R.drawable.vehicles_bicycle, R.drawable.vehicles_boat,
            R.drawable.vehicles_bullock_cart, R.drawable.vehicles_bus, R.drawable.vehicles_car,
            R.drawable.vehicles_fighter_plane, R.drawable.vehicles_fire_engine,
            R.drawable.vehicles_helicopter, R.drawable.vehicles_horse_carriage,
            R.drawable.vehicles_hovercraft, R.drawable.vehicles_jcb, R.drawable.vehicles_jeep,
            R.drawable.vehicles_rocket, R.drawable.vehicles_scooter, R.drawable.vehicles_ship,
            R.drawable.vehicles_space_shuttle, R.drawable.vehicles_submarine, R.drawable.vehicles_tank,
            R.drawable.vehicles_tractor, R.drawable.vehicles_train, R.drawable.vehicles_truck,
            R.drawable.vehicles_water_scooter, R.drawable.vehicles_yacht};

    /**
     * Twenty-five names, matching country_icon.
     */
    public static int[] countries = {R.string.country_1, R.string.country_2, R.string.country_3,
            R.string.country_4, R.string.country_5, R.string.country_6, R.string.country_7,
            R.string.country_8, R.string.country_9, R.string.country_10, R.string.country_11,
            R.string.country_12, R.string.country_13, R.string.country_14, R.string.country_15,
            R.string.country_16, R.string.country_17, R.string.country_18, R.string.country_19,
            R.string.country_20, R.string.country_21, R.string.country_22, R.string.country_23,
            R.string.country_24, R.string.country_25};

    /**
     * Alphabetical by drawable name, from country_australia at 0 to country_usa at 24.
     */
    public static int[] country_icon = {R.drawable.country_australia, R.drawable.country_brazil,
            R.drawable.country_canada, R.drawable.country_china, R.drawable.country_england,
            R.drawable.country_france, R.drawable.country_germany, R.drawable.country_india,
            R.drawable.country_iran, R.drawable.country_italy, R.drawable.country_japan,
            R.drawable.country_kenya, R.drawable.country_malaysia, R.drawable.country_nepal,
            R.drawable.country_netherlands, R.drawable.country_new_zealand, R.drawable.country_pakistan,
            R.drawable.country_philippines, R.drawable.country_russia, R.drawable.country_south_africa,
            R.drawable.country_spain, R.drawable.country_sri_lanka, R.drawable.country_switzerland,
            R.drawable.country_turkey, R.drawable.country_usa};

    /**
     * Thirty-one names, matching sport_icon.
     */
    public static int[] sports = {R.string.sport_1, R.string.sport_2, R.string.sport_3, R.string.sport_4,
            R.string.sport_5, R.string.sport_6, R.string.sport_7, R.string.sport_8, R.string.sport_9,
            R.string.sport_10, R.string.sport_11, R.string.sport_12, R.string.sport_13, R.string.sport_14,
            R.string.sport_15, R.string.sport_16, R.string.sport_17, R.string.sport_18, R.string.sport_19,
            R.string.sport_20, R.string.sport_21, R.string.sport_22, R.string.sport_23, R.string.sport_24,
            R.string.sport_25, R.string.sport_26, R.string.sport_27, R.string.sport_28, R.string.sport_29,
            R.string.sport_30, R.string.sport_31};

    /**
     * Alphabetical by drawable name, from sports_archery at 0 to sports_wrestling at 30.
     */
    public static int[] sport_icon = {R.drawable.sports_archery, R.drawable.sports_badminton,
            R.drawable.sports_baseball, R.drawable.sports_basketball, R.drawable.sports_bowling,
            R.drawable.sports_boxing, R.drawable.sports_canoe_sprint, R.drawable.sports_chess,
            R.drawable.sports_cricket, R.drawable.sports_cycling, R.drawable.sports_football,
            R.drawable.sports_golf, R.drawable.sports_high_jump, R.drawable.sports_hockey,
            R.drawable.sports_horse_racing, R.drawable.sports_ice_hockey, R.drawable.sports_judo,
            R.drawable.sports_kabaddi, R.drawable.sports_kho_kho, R.drawable.sports_motorsport,
            R.drawable.sports_polo, R.drawable.sports_rugby, R.drawable.sports_shooting,
            R.drawable.sports_skating, R.drawable.sports_snooker, R.drawable.sports_sprint_race,
            R.drawable.sports_swimming, R.drawable.sports_table_tennis, R.drawable.sports_tennis,
            R.drawable.sports_volleyball, R.drawable.sports_wrestling};

    /**
     * Twenty names, matching reptile_insect_icons.
     */
    public static int[] reptile_insect = {R.string.reptile_insect_1, R.string.reptile_insect_2,
            R.string.reptile_insect_3, R.string.reptile_insect_4, R.string.reptile_insect_5,
            R.string.reptile_insect_6, R.string.reptile_insect_7, R.string.reptile_insect_8,
            R.string.reptile_insect_9, R.string.reptile_insect_10, R.string.reptile_insect_11,
            R.string.reptile_insect_12, R.string.reptile_insect_13, R.string.reptile_insect_14,
            R.string.reptile_insect_15, R.string.reptile_insect_16, R.string.reptile_insect_17,
            R.string.reptile_insect_18, R.string.reptile_insect_19, R.string.reptile_insect_20};

    /**
     * Alphabetical by drawable name, from reptiles_insects_anaconda at 0 to
     * reptiles_insects_termite at 19. Each entry is a generated R field, so the names must be
     * written exactly as the resources are spelled.
     */
    public static int[] reptile_insect_icons = {R.drawable.reptiles_insects_anaconda,
            R.drawable.reptiles_insects_ant, R.drawable.reptiles_insects_bed_bug,
            R.drawable.reptiles_insects_butterfly, R.drawable.reptiles_insects_chameleon,
            R.drawable.reptiles_insects_cockroach, R.drawable.reptiles_insects_earthworm,
            R.drawable.reptiles_insects_frog, R.drawable.reptiles_insects_grasshopper,
            R.drawable.reptiles_insects_honeybee, R.drawable.reptiles_insects_king_cobra,
            R.drawable.reptiles_insects_komodo_dragon, R.drawable.reptiles_insects_ladybird,
            R.drawable.reptiles_insects_lizard, R.drawable.reptiles_insects_mosquito,
            R.drawable.reptiles_insects_python, R.drawable.reptiles_insects_saslamander,
            R.drawable.reptiles_insects_scorpion, R.drawable.reptiles_insects_spider,
            R.drawable.reptiles_insects_termite};

    /**
     * Twenty-four names, matching my_home_icons.
     */
    public static int[] my_home = {R.string.my_home_1, R.string.my_home_2, R.string.my_home_3,
            R.string.my_home_4, R.string.my_home_5, R.string.my_home_6, R.string.my_home_7,
            R.string.my_home_8, R.string.my_home_9, R.string.my_home_10, R.string.my_home_11,
            R.string.my_home_12, R.string.my_home_13, R.string.my_home_14, R.string.my_home_15,
            R.string.my_home_16, R.string.my_home_17, R.string.my_home_18, R.string.my_home_19,
            R.string.my_home_20, R.string.my_home_21, R.string.my_home_22, R.string.my_home_23,
            R.string.my_home_24};

    /**
     * Alphabetical by drawable name, from my_home_air_conditioner at 0 to my_home_washing_machine
     * at 23.
     */
    public static int[] my_home_icons = {R.drawable.my_home_air_conditioner,
            R.drawable.my_home_air_flower_vase, R.drawable.my_home_bed, R.drawable.my_home_cabinet,
            R.drawable.my_home_carpet, R.drawable.my_home_curtains, R.drawable.my_home_dining_table,
            R.drawable.my_home_dinner_set, R.drawable.my_home_doormat, R.drawable.my_home_dustbin,
            R.drawable.my_home_fan, R.drawable.my_home_gas_cylinder, R.drawable.my_home_gas_stove,
            R.drawable.my_home_mixer_grinder, R.drawable.my_home_oven, R.drawable.my_home_pillow,
            R.drawable.my_home_pressure_cooker, R.drawable.my_home_refrigerator,
            R.drawable.my_home_rocking_chair, R.drawable.my_home_sofa, R.drawable.my_home_study_table,
            R.drawable.my_home_televesion, R.drawable.my_home_towel, R.drawable.my_home_washing_machine};

    /**
     * Twenty-one names, matching festival_icons.
     */
    public static int[] festival = {R.string.festival_1, R.string.festival_2, R.string.festival_3,
            R.string.festival_4, R.string.festival_5, R.string.festival_6, R.string.festival_7,
            R.string.festival_8, R.string.festival_9, R.string.festival_10, R.string.festival_11,
            R.string.festival_12, R.string.festival_13, R.string.festival_14, R.string.festival_15,
            R.string.festival_16, R.string.festival_17, R.string.festival_18, R.string.festival_19,
            R.string.festival_20, R.string.festival_21};

    /**
     * Alphabetical by drawable name, from festival_christmas at 0 to festival_valentine_day at 20.
     */
    public static int[] festival_icons = {R.drawable.festival_christmas, R.drawable.festival_deepawali,
            R.drawable.festival_durga_puja, R.drawable.festival_dussehra, R.drawable.festival_friendship_day,
            R.drawable.festival_ganesh_festival, R.drawable.festival_good_friday,
            R.drawable.festival_halloween, R.drawable.festival_hannukah, R.drawable.festival_happy_easter,
            R.drawable.festival_holi, R.drawable.festival_janmashtami, R.drawable.festival_kwanzaa,
            R.drawable.festival_new_year, R.drawable.festival_onam, R.drawable.festival_pongal,
            R.drawable.festival_raksha_bandhan, R.drawable.festival_ramzan_eid,
            R.drawable.festival_rath_yatra, R.drawable.festival_st_patricks_day,
            R.drawable.festival_valentine_day};

    /**
     * Thirty-eight names, matching occupation_icon.
     */
    public static int[] occupation = {R.string.occupation_1, R.string.occupation_2, R.string.occupation_3,
            R.string.occupation_4, R.string.occupation_5, R.string.occupation_6, R.string.occupation_7,
            R.string.occupation_8, R.string.occupation_9, R.string.occupation_10, R.string.occupation_11,
            R.string.occupation_12, R.string.occupation_13, R.string.occupation_14, R.string.occupation_15,
            R.string.occupation_16, R.string.occupation_17, R.string.occupation_18, R.string.occupation_19,
            R.string.occupation_20, R.string.occupation_21, R.string.occupation_22, R.string.occupation_23,
            R.string.occupation_24, R.string.occupation_25, R.string.occupation_26, R.string.occupation_27,
            R.string.occupation_28, R.string.occupation_29, R.string.occupation_30, R.string.occupation_31,
            R.string.occupation_32, R.string.occupation_33, R.string.occupation_34, R.string.occupation_35,
            R.string.occupation_36, R.string.occupation_37, R.string.occupation_38};

    /**
     * Alphabetical by drawable name, from occupations_advocate at 0 to occupations_writer at 37.
     */
    public static int[] occupation_icon = {R.drawable.occupations_advocate,
            R.drawable.occupations_air_hostess, R.drawable.occupations_astronomer,
            R.drawable.occupations_barber, R.drawable.occupations_blacksmith,
            R.drawable.occupations_business_man, R.drawable.occupations_carpenter,
            R.drawable.occupations_civil_engineering, R.drawable.occupations_cobbler,
            R.drawable.occupations_cooking_chef, R.drawable.occupations_doctor,
            R.drawable.occupations_driver, R.drawable.occupations_electrician, R.drawable.occupations_farmer,
            R.drawable.occupations_greengrocer, R.drawable.occupations_judge,
            R.drawable.occupations_magician, R.drawable.occupations_mason, R.drawable.occupations_mechanic,
            R.drawable.occupations_milk_man, R.drawable.occupations_nurse, R.drawable.occupations_painter,
            R.drawable.occupations_peon, R.drawable.occupations_pilot, R.drawable.occupations_plumber,
            R.drawable.occupations_police, R.drawable.occupations_postman, R.drawable.occupations_potter,
            R.drawable.occupations_room_cleaner, R.drawable.occupations_security_guard,
            R.drawable.occupations_servant, R.drawable.occupations_singer, R.drawable.occupations_soldier,
            R.drawable.occupations_tailor, R.drawable.occupations_teacher, R.drawable.occupations_waiter,
            R.drawable.occupations_washerman, R.drawable.occupations_writer};

    /**
     * Fifteen names, matching dryfruits_icon.
     */
    public static int[] dryfruit = {R.string.dryfruit_1, R.string.dryfruit_2, R.string.dryfruit_3,
            R.string.dryfruit_4, R.string.dryfruit_5, R.string.dryfruit_6, R.string.dryfruit_7,
            R.string.dryfruit_8, R.string.dryfruit_9, R.string.dryfruit_10, R.string.dryfruit_11,
            R.string.dryfruit_12, R.string.dryfruit_13, R.string.dryfruit_14, R.string.dryfruit_15};

    /**
     * Alphabetical by drawable name, from dryfruits_almonds at 0 to dryfruits_walnuts at 14.
     */
    public static int[] dryfruits_icon = {R.drawable.dryfruits_almonds, R.drawable.dryfruits_brazil_nuts,
            R.drawable.dryfruits_cashew, R.drawable.dryfruits_date, R.drawable.dryfruits_dried_apricots,
            R.drawable.dryfruits_drydates, R.drawable.dryfruits_fig, R.drawable.dryfruits_hazelnuts,
            R.drawable.dryfruits_macadamia, R.drawable.dryfruits_peanuts, R.drawable.dryfruits_pistachio,
            R.drawable.dryfruits_pumpkinseeds, R.drawable.dryfruits_raisins,
            R.drawable.dryfruits_sunflowerseeds, R.drawable.dryfruits_walnuts};

    /**
     * Twenty-five names, matching school_stationerie_icon.
     */
    public static int[] stationerys = {R.string.stationery_1, R.string.stationery_2, R.string.stationery_3,
            R.string.stationery_4, R.string.stationery_5, R.string.stationery_6, R.string.stationery_7,
            R.string.stationery_8, R.string.stationery_9, R.string.stationery_10, R.string.stationery_11,
            R.string.stationery_12, R.string.stationery_13, R.string.stationery_14, R.string.stationery_15,
            R.string.stationery_16, R.string.stationery_17, R.string.stationery_18, R.string.stationery_19,
            R.string.stationery_20, R.string.stationery_21, R.string.stationery_22, R.string.stationery_23,
            R.string.stationery_24, R.string.stationery_25};

    /**
     * Twenty-five icons. Index 0 is school_stationerie_scale, and indexes 1 to 24 run
     * alphabetically from black_board to water_bottles.
     */
    public static int[] school_stationerie_icon = {R.drawable.school_stationerie_scale,
            R.drawable.school_stationeries_black_board, R.drawable.school_stationeries_calculator,
            R.drawable.school_stationeries_compass_box, R.drawable.school_stationeries_eraser,
            R.drawable.school_stationeries_lunch_box, R.drawable.school_stationeries_notebook,
            R.drawable.school_stationeries_paint_pencil, R.drawable.school_stationeries_paintbrush,
            R.drawable.school_stationeries_paper_clip_binder, R.drawable.school_stationeries_paper_file,
            R.drawable.school_stationeries_paper_punching_machine, R.drawable.school_stationeries_pen,
            R.drawable.school_stationeries_pencil, R.drawable.school_stationeries_pencil_sharpener,
            R.drawable.school_stationeries_protractor_ruler, R.drawable.school_stationeries_school_bag,
            R.drawable.school_stationeries_scissors, R.drawable.school_stationeries_shoes,
            R.drawable.school_stationeries_slate, R.drawable.school_stationeries_socks,
            R.drawable.school_stationeries_stapler, R.drawable.school_stationeries_triangle_ruler,
            R.drawable.school_stationeries_uniforms, R.drawable.school_stationeries_water_bottles};

    /**
     * Six names, matching season_icons.
     */
    public static int[] seasons = {R.string.season_1, R.string.season_2, R.string.season_3,
            R.string.season_4, R.string.season_5, R.string.season_6};

    /**
     * Ordered spring, summer, monsoon, autumn, fall_winter, winter from 0 to 5, not by drawable
     * name, so the season_N strings must follow this same sequence.
     */
    public static int[] season_icons = {R.drawable.seasons_spring, R.drawable.seasons_summer,
            R.drawable.seasons_monsoon, R.drawable.seasons_autumn, R.drawable.seasons_fall_winter,
            R.drawable.seasons_winter};

    /**
     * Thirty entries. With the offset of 22 that DrawingFragment adds, drawing 0 takes
     * category_bg_color[22] (colorCat23) and drawing 29 takes [51] (colorCat1), the last entry. A
     * 31st drawing would therefore need one more colour there.
     */
    public static int[] drawing_icon = {R.drawable.drawing_1, R.drawable.drawing_2, R.drawable.drawing_3,
            R.drawable.drawing_4, R.drawable.drawing_5, R.drawable.drawing_6, R.drawable.drawing_7,
            R.drawable.drawing_8, R.drawable.drawing_9, R.drawable.drawing_10, R.drawable.drawing_11,
            R.drawable.drawing_12, R.drawable.drawing_13, R.drawable.drawing_14, R.drawable.drawing_15,
            R.drawable.drawing_16, R.drawable.drawing_17, R.drawable.drawing_18, R.drawable.drawing_19,
            R.drawable.drawing_20, R.drawable.drawing_21, R.drawable.drawing_22, R.drawable.drawing_23,
            R.drawable.drawing_24, R.drawable.drawing_25, R.drawable.drawing_26, R.drawable.drawing_27,
            R.drawable.drawing_28, R.drawable.drawing_29, R.drawable.drawing_30};

    /**
     * Ten raw sounds; index i belongs to maths_table_(i + 1), so the table of 7 is at index 6 and
     * valid indexes stop at 9.
     */
    public static int[] maths_table_sound = {R.raw.maths_table_1, R.raw.maths_table_2, R.raw.maths_table_3,
            R.raw.maths_table_4, R.raw.maths_table_5, R.raw.maths_table_6, R.raw.maths_table_7,
            R.raw.maths_table_8, R.raw.maths_table_9, R.raw.maths_table_10};

    // The first entries match appreciation_voice one to one.
    public static int[] appreciation_message = {R.string.lbl_very_good, R.string.lbl_excellent,
            R.string.lbl_very_nice, R.string.lbl_brilliant, R.string.lbl_keep_it_up, R.string.lbl_exactly};

    /**
     * Three voices against six messages, so an index used to pick a voice must stay within 0 to 2.
     * For example, index 4 is a valid message (lbl_keep_it_up) but has no voice.
     */
    public static int[] appreciation_voice = {R.raw.sound_very_good, R.raw.sound_super, R.raw.sound_nice};

    /**
     * Throws ClassCastException if the application object is not a MyApplication. Any Context
     * works as input, because getApplicationContext returns the one application instance of the
     * process.
     */
    public static boolean isDarkModeOn(Context context) {
        // Every screen therefore reads the same dark-mode answer. This helper keeps no copy of its
        // own, so each call reflects the current state.
        return ((MyApplication) context.getApplicationContext()).isDarkModeOn();
    }

    /**
     * Picks a greeting from the device's current local hour, 0 to 23, using the default time zone.
     */
    public static String getWelcomeMessage(Context context) {
        // A new Calendar is created on every call, so the greeting follows the clock at the moment
        // of asking, not when the screen was opened.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Morning covers 5:00 to 11:59. Each later branch starts where the one before ends, so the
        // bands 5 to 11, 12 to 16 and 17 to 20 meet without gaps.
        if (hour >= 5 && hour < 12) {
            return context.getString(R.string.lbl_good_morning);
        } else if (hour >= 12 && hour < 17) {
            return context.getString(R.string.lbl_good_noon);
        } else if (hour >= 17 && hour < 21) {
            return context.getString(R.string.lbl_good_evening);
        } else {
            return context.getString(R.string.lbl_good_night);
        }
    }

    // Operands for the maths practice. Mode 1 keeps them small enough for the counting pictures
    // (at most 8 a row and 5 rows); other modes give larger numbers.
    public static int randomAddition(int mode) {
        // randomNumber(8) returns 1 to 8, so in mode 1 the sum is at most 16. Any other mode,
        // including 0 or a negative value, uses the 1 to 20 range, with sums up to 40.
        return randomNumber(mode == 1 ? 8 : 20);
    }

    // The caller puts the larger operand first, so the difference is never negative.
    public static int randomSubtraction(int mode) {
        // Uses the same ranges as addition. The two operands can come out equal, giving a
        // difference of 0, but neither operand is ever 0 itself.
        return randomNumber(mode == 1 ? 8 : 20);
    }

    // The first operand is the pictures per row, the second the number of rows.
    public static int randomMultiplication(int mode, boolean isFirst) {
        // In mode 1 the two calls use different limits, so the caller must pass isFirst correctly.
        // True draws 1 to 8 and false draws 1 to 5, so the product never exceeds 8 × 5 = 40.
        if (mode == 1) {
            return randomNumber(isFirst ? 8 : 5);
        }
        // Outside mode 1, isFirst is ignored and both factors come from 1 to 10, with products up
        // to 100.
        return randomNumber(10);
    }

    // Called for the quotient and then the divisor; never 0, so the division is always possible.
    public static int randomDivision(int mode) {
        // Mode 1 draws 1 to 5 and other modes draw 1 to 10, so a dividend made from two draws is
        // at most 25 or 100. For example, quotient 3 and divisor 4 give 12 ÷ 4 = 3 with no
        // remainder.
        return randomNumber(mode == 1 ? 5 : 10);
    }

    /**
     * Returns a value from 1 to max inclusive. max must be positive, because Random.nextInt throws
     * IllegalArgumentException for zero or less; each caller here passes 5, 8, 10 or 20.
     */
    private static int randomNumber(int max) {
        // nextInt(max) yields 0 to max - 1, and the + 1 shifts that to 1 to max. For max 8 the
        // results are 1 to 8, and 0 never appears.
        return random.nextInt(max) + 1;
    }

    // Slot (0 to 3) of the option that holds the correct answer.
    public static int getRandomOption() {
        // nextInt(4) gives each of 0, 1, 2 and 3 with equal chance, so the result assumes exactly
        // four option slots.
        return random.nextInt(4);
    }

    /**
     * Gives feedback on a chosen option: the view animates one way when its text equals the answer
     * and another way otherwise. Nothing else about the view, such as its text or colour, is
     * changed.
     */
    public static void setOptionAnimation(int answer, String option, TextView textView) {
        // The answer is written in plain decimal and compared by exact string equality. Option
        // "12" matches answer 12, but "012" or "12 " does not, and a null option throws
        // NullPointerException.
        if (option.equals(String.valueOf(answer))) {
            // A correct option plays the Tada effect for 700 ms on the given view. The call
            // returns at once and the animation then runs on the view.
            YoYo.with(Techniques.Tada).duration(700).playOn(textView);
        } else {
            // Any other text shakes for the same 700 ms, so right and wrong feedback last equally
            // long.
            YoYo.with(Techniques.Shake).duration(700).playOn(textView);
        }
    }

    // Label for a 10-question round by the number of correct answers.
    public static String getScoreLabel(BaseFragmentActivity activity, int score) {
        // Checked from the top down, so each band starts where the next higher one ends. A score
        // above 10 still counts as excellent.
        if (score >= 10) {
            return activity.getString(R.string.lbl_score_excellent);
        } else if (score >= 8) {
            // Scores of 8 and 9 fail the first test and stop here.
            return activity.getString(R.string.lbl_score_very_good);
        } else if (score >= 5) {
            // Scores 5, 6 and 7 reach this branch; for example, 7 fails both checks above and
            // passes this one.
            return activity.getString(R.string.lbl_score_good);
        } else {
            // Anything below 5, including 0 and negative values, gets the better-luck label; for
            // example, a score of 4 lands here.
            return activity.getString(R.string.lbl_score_better_luck);
        }
    }

    /**
     * Cancels every notification this app has posted, not only the one that was tapped.
     */
    public static void clearNotification(Context context) {
        // getSystemService returns a plain Object, so the cast is required. The lookup is repeated
        // on every call rather than cached.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Passes the tag and message unchanged to Log.d, so the text appears in logcat at debug
     * priority under that tag.
     */
    public static void MyLog(String tag, String message) {
        Log.d(tag, message);
    }
}
