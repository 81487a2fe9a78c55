package cc.obvalor.movietogether.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转换成拼音 (pinyin4j), for sorting city names. Lower case, no tone marks, "ü" written as "v".
 */
public class CharacterParser {
    private static CharacterParser instance;

    /**
     * Characters whose first pinyin4j reading is not the one they have in city names (长沙, 长春,
     * 厦门), which would file those cities under the wrong letter. CityListActivity files 重庆 itself.
     */
    private static final Map<Character, String> PLACE_NAME_READINGS = new HashMap<>();

    static {
        PLACE_NAME_READINGS.put('长', "chang");
        PLACE_NAME_READINGS.put('厦', "xia");
    }

    private final HanyuPinyinOutputFormat format;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 把一段文字转换成拼音, with no separator: 北京 gives "beijing". A Chinese character with several
     * readings gets its city-name reading if it has one above, else pinyin4j's first one. Every
     * other character is kept as it is.
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (PLACE_NAME_READINGS.containsKey(c)) {
                buffer.append(PLACE_NAME_READINGS.get(c));
                continue;
            }
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
