/*
 * Keeps one process-wide instance that maps string keys to display text. The first
 * getInstance(Context) call reads the device locale, registers the en_US table and picks a current
 * language, falling back to en_US for unregistered locales. The no-argument getInstance throws
 * NullPointerException until that call has happened. get reads keys from the static map held by
 * Language and throws when a key is absent.
 */
package com.peldelix.sdk.strings;

import android.content.Context;

import com.peldelix.sdk.strings.languages.Language;
import com.peldelix.sdk.strings.languages.en_US;
import com.peldelix.sdk.util.Log;

import java.util.HashMap;

public class StringsResource {
    private static StringsResource ourInstance;

    private String currentLocale;
    private HashMap<String,Language> languages;
    Language currentLanguage;
    private final String DEFAULT_LANGUAGE="en_US";


    en_US en_us;

    private StringsResource(Context context){
        // Locale.toString() gives forms like "en_US" or "fr_FR"; only "en_US" matches a registered
        // code, so "fr_FR" resolves to the default.
        currentLocale =  context.getResources().getConfiguration().locale.toString();
        languages=new HashMap<>();

        en_us=new en_US();
        languages.put(en_us.getCode(),en_us);

        currentLanguage=getLanguage(currentLocale);
    }
    /*
     * Singleton instantiation
     */
    public static StringsResource getInstance(Context context) {
        // Later calls ignore their Context and return the first instance.
        if(ourInstance == null) {
            ourInstance = new StringsResource(context);
        }
        return ourInstance;
    }

    public static StringsResource getInstance(){
        if(ourInstance==null){
            throw new NullPointerException();
        }
        return ourInstance;
    }

    private Language getLanguage(String code){
        Language target;
        if(languages.containsKey(code)){
            Log.d("StringsResource", "language found : " + code);
            target = languages.get(code);
        }
        else {
            Log.d("StringsResource", "language not found : using default language ");
            target = languages.get(DEFAULT_LANGUAGE) ;//DefaultLanguage
        }

        return target;
    }

    public String get(String stringRef){
        if(Language.getLanguage().containsKey(stringRef))
            return Language.getLanguage().get(stringRef);
        else if(en_US.getLanguage().containsKey(stringRef))
            return en_US.getLanguage().get(stringRef);
        else {
            Log.e("Peldelix StringsResource", "The String "+stringRef+" was not found on any languages.");
            throw new NullPointerException();
        }

    }
}
