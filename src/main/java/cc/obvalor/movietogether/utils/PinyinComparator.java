package cc.obvalor.movietogether.utils;

import java.util.Comparator;

import cc.obvalor.movietogether.beans.CityBean;

/**
 * Orders cities by their sort letter (A-Z, then the cities that have none), and cities with the
 * same letter by the pinyin of their names.
 */
public class PinyinComparator implements Comparator<CityBean> {
    private CharacterParser characterParser = CharacterParser.getInstance();

    @Override
    public int compare(CityBean o1, CityBean o2) {
        String letter1 = o1.getSortLetters();
        String letter2 = o2.getSortLetters();
        if (letter1 == null || letter2 == null) {
            if (letter1 != letter2) {
                return letter1 == null ? 1 : -1;
            }
        } else if (!letter1.equals(letter2)) {
            return letter1.compareTo(letter2);
        }
        return characterParser.getSelling(o1.getName()).compareTo(characterParser.getSelling(o2.getName()));
    }
}
