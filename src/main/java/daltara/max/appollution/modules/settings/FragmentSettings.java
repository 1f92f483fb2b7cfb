/*
 * Holds the language choices for the "Lang" preference in insertion order.
 */
package daltara.max.appollution.modules.settings;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentSettings extends Fragment {
    /** The values the "Lang" preference takes, each with the name the user picks it by. */
    public static final Map<String, String> languagesOptionsList = new LinkedHashMap<>();

    /**
     * put replaces existing keys, so calling this again still leaves exactly en, then es.
     */
    public static void buildLanguagesOptionsList() {
        languagesOptionsList.put("en", "English");
        languagesOptionsList.put("es", "Español");
    }
}
