/*
 * Serves as the shared data gateway for the card app. It reads pipe-delimited card rows from
 * string-array resources and derives per-language text, speech asset paths and image assets from
 * them, while user settings and game progress live in gv.myDB. The constructor puts the context
 * and the application-wide GlobalVariable in static fields, so every instance shares them, and the
 * static caches of card rows, name mappings and pack data, with whichever instance was built last.
 * Language settings are stored as paths. SpeechLangPaths turns a path into an index, and
 * SpeechLangPos turns that index into a field position in a card row. Memory-game methods rely on
 * MrmoryGameInit having loaded the pack arrays first.
 */
package my.card.lib.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import my.card.lib.R;
import my.card.lib.common.DimensionConverter;
import my.card.lib.common.MyTools;
import my.card.lib.common.VM_Card2;
import my.card.lib.game.ScoreManager;
import my.card.lib.game.memory.LevelData;
import my.card.lib.game.memory.LevelDataBase;

// shared access to card, speech and memory game data
public class AppData {
    public enum MyActivitys { Main, Card, Puzzle, Quiz, Coll }
    /**
     * Static, so constructing any AppData replaces the context seen by all instances and by the
     * static caches below.
     */
    public static Context ctx;
    public static GlobalVariable gv;
    public static boolean isFirstLangSelectable = true;
	public AppData(Context c)   // constructor
    	{
        ctx = c;
        // Requires the application object to be a GlobalVariable; any other Application class
        // makes this cast throw ClassCastException.
        gv = (GlobalVariable)ctx.getApplicationContext();
    	}

    /**
     * Per-instance cache of the Japanese map, built on the first GetJaPinYin call and reused
     * afterwards.
     */
    Hashtable htJaPiyinMap;
    public String GetJaPinYin(String word)
    {
    	if(htJaPiyinMap == null) htJaPiyinMap = MyTools.ConvertToHashTable(ctx.getResources().getStringArray(R.array.ja_pinyin_map));
    	
    	// Characters missing from the map yield an empty string, which the callers below treat as
    	// having no romaji.
    	if(htJaPiyinMap.containsKey(word)){
    		return htJaPiyinMap.get(word).toString();
    	}else 
    		return "";
    	
    }
    
    /**
     * Builds a space-separated romaji line with one slot per input character; a slot shows '-'
     * when its sound was merged into the previous slot. pw holds the romaji of the previous slot
     * and rw the output so far. Several branches trim the last character of rw and rewrite it, so
     * they assume a previous slot exists.
     */
    public String GetJaEnString(String word)
    {
    	String rw="";
    	String sw="", pw="",cw="", prevcw="";
    	int i;
    	
    	for(i=0;i<word.length();i++){
    		cw = word.substring(i,i+1);
    		sw = (i<word.length()-1)?word.substring(i+1,i+1+1):"";
    		
    		String cp = GetJaPinYin(cw);	// romaji of the current char
    		// Small vowel kana: after a one-letter previous slot a '~' is appended; otherwise the
    		// trailing vowel of rw is dropped, and the small vowel's romaji, set as pw, fills this
    		// slot.
    		if("ァィゥェォ".contains(cw)) {
    			// convert ァィゥェォ
    			if(pw.length()==1){
    				rw = rw + "~";
    			}else{
    				rw = rw.substring(0,rw.length()-1);	// remove last char for further replacing
    			}
    			pw = cp;
    		}else if(cw.equals("ー")){	// 轉 長音
    			Hashtable ht = new Hashtable();
    	        ht.put("a", "\u0101");
    	        ht.put("i", "\u012b");
    	        ht.put("u", "\u016b");
    	        ht.put("e", "\u0113");
    	        ht.put("o", "\u014d");
    	        // The vowel to lengthen is the last letter of the previous slot; afterwards pw is
    	        // cleared so this slot prints '-'.
    	        String lastkey = pw.substring(pw.length()-1);
    	        if (ht.containsKey(lastkey)) {
    	        	rw = rw.substring(0,rw.length()-1) + ht.get(lastkey);
    	        }
    	        pw = "";
    		}else if("ッっ".contains(cw)){	// 促音
    			// Doubled consonant: the slot shows only the first letter of the next character's
    			// romaji, so a following syllable that starts with k gives ' k' here; at the last
    			// character sw is empty.
    			String np = GetJaPinYin(sw);
    			pw = np.isEmpty()?"":np.substring(0,1);	// 下一個字首字母
    		}else if("ゃゅょャュョ".contains(cw)){ // 合音
    			String yp = GetJaPinYin(cw);
    			
    	        // Contracted sound: the previous slot loses its trailing vowel (for example 'ki'
    	        // becomes 'k') and the small ya/yu/yo romaji fills this slot; after sh, ch or j
    	        // its 'y' is removed.
    	        rw = rw.substring(0,rw.length()-1);	// remove last char for further replacing
    	        if(pw.contains("sh") || pw.contains("ch") || pw.contains("j") ) {	// sh
    	        	yp = yp.replace("y","");
    	        }
    	        pw = yp;
    		}else if(!pw.isEmpty() && cp.length()==1 && "aeiou".contains(cp) && !"ァィゥェォ".contains(prevcw)){
    			// single vowel after a syllable: check whether it lengthens the previous vowel
    			String lastkey = pw.substring(pw.length()-1);
    			// A lone vowel after a syllable lengthens it when it repeats the last vowel or
    			// forms e+i or o+u, unless the previous character was a small vowel kana. Example:
    			// if the previous slot is 'to' and this character maps to 'u', the 'o' at the end
    			// of rw is swapped for its long form, pw is cleared and this slot prints '-'.
    			if(cp.equals(lastkey)
    					|| (lastkey.equals("e") && cp.equals("i")) || (lastkey.equals("o") && cp.equals("u"))){
    				Hashtable ht = new Hashtable();
    		        ht.put("a", "\u0101");
    		        ht.put("i", "\u012b");
    		        ht.put("u", "\u016b");
    		        ht.put("e", "\u0113");
    		        ht.put("o", "\u014d");
    		        if (ht.containsKey(lastkey)) {
    		        	rw = rw.substring(0,rw.length()-1) + ht.get(lastkey);
    		        }
    		        pw = ""; // 填空白, 待下一字用
    		    }else{
    		    	pw = cp;
    		    }
    		}else{
    			pw = cp;
    		}
    		
    		// Each character appends exactly one slot, so output slots line up with input
    		// characters; an empty pw prints as '-'.
    		rw = rw + (i==0?"":" ") + (pw.isEmpty()?"-":pw);
    		prevcw = cw;
    	}
    	
    	return rw;
    }

    /**
     * Read-then-write increment of the persisted quiz total, which starts from 0 when no value is
     * stored.
     */
    public void AddQuizCount() {
    	int qc = GetQuizCount();
    	gv.myDB.putInt("QuizTotalCount", qc+1);
    }
    
    public int GetQuizCount() {
    	return gv.myDB.getInt("QuizTotalCount", 0);
    }
    
    /**
     * Same read-then-write increment as AddQuizCount, kept under its own key for memory games.
     */
    public void AddMemoryCount() {
    	int mc = GetMemoryCount();
    	gv.myDB.putInt("MemoryTotalCount", mc+1);
    }
    
    public int GetMemoryCount() {
    	return gv.myDB.getInt("MemoryTotalCount", 0);
    }
    
    public boolean isTestMode(){
    	String tested = ctx.getString(R.string.test_mode);

		// Test mode is on only when the test_mode string resource is exactly 'Y'.
		if(tested.equals("Y")){
			return true;
		}else{
			return false;
		}

    }

    /**
     * Static cache of card rows shared by all instances; each row is pipe-delimited, with the card
     * name in field 0.
     */
    static String[] aryCardsData;
    public String[] GetDataArray(){
        if(aryCardsData==null) {
            aryCardsData = ctx.getResources().getStringArray(gv.Cards_Data_Array_ResId);
            if (gv.isCardSortByName) {
                // Sorting happens only on the first load, so a later change to isCardSortByName
                // has no effect until SetDataArray(null) clears the cache.
                Arrays.sort(aryCardsData);
            }
        }
        return aryCardsData;
    }

    /**
     * Replaces the cached rows used wherever a method receives null aryData; passing null makes
     * the next GetDataArray reload from resources.
     */
    public void SetDataArray(String[] aryData){
        aryCardsData = aryData;
    }

    static String[] aryCardsData2;
    public void SetData2Array(String[] aryData){
        aryCardsData2 = aryData;
    }

    /**
     * Returns the injected secondary rows if set. Otherwise it returns the array named
     * cards_data2_<CateID>_<cateLang>, or null when no such resource exists. The resource result
     * is not cached.
     */
    public String[] GetData2Array(String cateLang){
        String[] ret = aryCardsData2;

        if(ret==null)// if not set data, use the resource for the given language
        {
            int nResId = MyTools.getResourceIdByName(ctx, "array", "cards_data2_" + gv.CateID + "_"+cateLang);

            if (nResId == 0)
                ret = null;
            else
                ret = ctx.getResources().getStringArray(nResId);

        }

        return ret;
    }
    
    /**
     * Splits one row into its pipe-separated fields, reading the cached rows when aryData is null.
     */
    public String[] getCardDataArray(String[] aryData, int index)
    {
        String tmpdata = aryData==null?GetDataArray()[index]:aryData[index];

        return tmpdata.split("\\|");
    }

    public static String[] aryCardNameMap;
    public String[] GetCardNameMappingArray()
    {
        // Loaded once, and only when a mapping resource id is configured; otherwise null is
        // returned on every call.
        if(aryCardNameMap == null && gv.CardName_Mapping_Array_ResId != 0){
            aryCardNameMap = ctx.getResources().getStringArray(gv.CardName_Mapping_Array_ResId);
        }

        return aryCardNameMap;
    }

    /**
     * Mapping entries take priority over field 0 of the row whenever the index falls inside the
     * mapping array, even if a different aryData is passed. An index past both arrays yields an
     * empty name.
     */
    public String getCardName(String[] aryData, int index, boolean istolowcase){
        String tmpdata, cardname="";

        // return card name mapping if it exists
        if(aryCardNameMap==null) GetCardNameMappingArray();
        if(aryCardNameMap!=null && index < aryCardNameMap.length){
            cardname = aryCardNameMap[index];
            return (istolowcase?cardname.toLowerCase():cardname);
        }

        if(aryData==null) aryData = GetDataArray();
        if(index < aryData.length) {
            tmpdata = aryData[index];

            cardname = tmpdata.split("\\|")[0];
            if(istolowcase) cardname = cardname.toLowerCase();
        }

        return cardname;
    }

    /**
     * Field 1 of a row holds comma-separated codes: function code, flip code and background code.
     * For a field 'A,Y,W' this returns 'A', getCardFlipCode returns 'Y' and getCardBgCode returns
     * 'W'. This method expects every row in range to have field 1.
     */
    public String getCardFunCode(String[] aryData, int index)
    {
        String tmpdata, funcode="";

        if(aryData==null) aryData = GetDataArray();

        if(index < aryData.length) {
            tmpdata = aryData[index];

            funcode = tmpdata.split("\\|")[1];
            if(funcode.contains(","))
                funcode = funcode.split("\\,")[0];
        }

        return funcode;
    }

    public String getCardFlipCode(String[] aryData, int index)
    {
        String tmpdata, flipmode = "N";

        if(aryData==null) aryData = GetDataArray();

        // Rows without field 1, or whose field 1 has no comma, keep the default 'N'.
        if(index < aryData.length && aryData[index].split("\\|").length>1) {
            tmpdata = aryData[index];
            String tmp = tmpdata.split("\\|")[1];
            if(tmp.contains(","))
                flipmode = tmp.split("\\,")[1];
        }

        return flipmode;
    }

    public String getCardBgCode(String[] aryData, int index)
    {
        String tmpdata, bgcode = "N";

        if(aryData==null) aryData = GetDataArray();

        if(index < aryData.length && aryData[index].split("\\|").length>1) {
            tmpdata = aryData[index];
            String[] tmparray = tmpdata.split("\\|")[1].split("\\,");
            // A field with fewer than three codes leaves the default 'N'.
            bgcode = tmparray.length>2? tmparray[2]:bgcode;
        }

        return bgcode;
    }

    /**
     * Secondary rows are looked up by card name. Their pipe-separated value holds scale ratio,
     * shrink ratio, supported puzzle modes, background type and foreground type in fields 0 to 4.
     * An unknown card keeps 1, and 1 is also the fallback handed to TryParseFloat.
     */
    public float GetPuzzleScaleRatio(String[] aryData, String cardname, String cateLang)
    {
        float scaleRatio = 1;

        Hashtable ht = MyTools.ConvertToHashTable(aryData==null?GetData2Array(cateLang):aryData);

        if(ht.containsKey(cardname))
        {
            String data = ht.get(cardname).toString();
            scaleRatio = MyTools.TryParseFloat(data.split("\\|")[0], 1f);
        }

        return scaleRatio;
    }

    public float GetPuzzleShrinkRatio(String[] aryData, String cardname, String cateLang)
    {
        float r = 1;

        Hashtable ht = MyTools.ConvertToHashTable(aryData==null?GetData2Array(cateLang):aryData);

        if(ht.containsKey(cardname))
        {
            String val = ht.get(cardname).toString();
            // Expects the value to have at least two fields once the card is found.
            r = MyTools.TryParseFloat(val.split("\\|")[1], 1f);
        }

        return r;
    }

    public int GetSupportPuzzleModes(String[] aryData, String cardname, String cateLang)
    {
        // 5 is returned both for an unknown card and as the TryParseInt fallback.
        int ret = 5;
        Hashtable ht = MyTools.ConvertToHashTable(aryData==null?GetData2Array(cateLang):aryData);

        if(ht.containsKey(cardname))
            ret = MyTools.TryParseInt(ht.get(cardname).toString().split("\\|")[2], 5);
        return ret;
    }

    /**
     * Unlike the ratio getters, a null result from GetData2Array is caught here and yields an
     * empty type; values with fewer than four fields also give an empty type.
     */
    public String GetPuzzleBgType(String[] aryData, String cardname, String cateLang) {
        if(aryData==null){ aryData = GetData2Array(cateLang);

            if(aryData==null) return "";
        }
        String type="";

        Hashtable ht = MyTools.ConvertToHashTable(aryData);

        if(ht.containsKey(cardname))
        {
            String parts[] = ht.get(cardname).toString().split("\\|");
            if(parts.length>=4) type = parts[3];
        }

        return type;
    }

    public String GetPuzzleFgType(String[] aryData, String cardname, String cateLang) {
        if(aryData==null){ aryData = GetData2Array(cateLang);

            if(aryData==null) return "";
        }
        String type="";

        Hashtable ht = MyTools.ConvertToHashTable(aryData);

        if(ht.containsKey(cardname))
        {
            String parts[] = ht.get(cardname).toString().split("\\|");
            // The foreground type is field 4, so at least five fields are needed.
            if(parts.length>=5) type = parts[4];
        }

        return type;
    }

    public boolean isProVersion(Context cx){
        // Decided purely by the package name containing '.pro', ignoring case.
        return cx.getPackageName().toLowerCase().contains(".pro");
    }

    public int getTotalCardsCount(String[] aryData){
        String[] data = (aryData==null?GetDataArray():aryData);

        return data.length;
    }

    public int getFinishCount(){
    	// Visual memory mode counts progress through the vm card; every other mode adds puzzle
    	// finishes to speech clicks.
    	if(gv.vm_card!=null && gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory)
    	{
    		return gv.vm_card.GetVMCardFinishCount();
    	}
    	
        return gv.PuzzleFinishCount + gv.ClickSpeechCount;
    }

    public enum CardTextPos { Text1, Text2 };
    /**
     * Maps a language path to its index in SpeechLangPaths, then to a row field through
     * SpeechLangPos. Example: if the path is entry 2 and SpeechLangPos[2] is 3, field 3 of the row
     * is returned. Empty or unknown paths return an empty string.
     */
    public String getCardTextByPath(String[] aryData, int index, String langpath){
        String tmpdata, cardtext;
        String[] cardtexts;

        if(aryData==null) aryData = GetDataArray();

        int[] aryPos = getSpeechLangPosAry();
        int pos = getLangIdxByPath(langpath);

        if(pos<0) return "";

        tmpdata = aryData[index];
        cardtexts = tmpdata.split("\\|");
        cardtext = cardtexts[aryPos[pos]];

        return cardtext;
    }

    /**
     * Same lookup as getCardTextByPath, but the language comes from the saved first language path;
     * getCardText2 uses the saved second path.
     */
    public String getCardText1(String[] aryData, int index){
        aryData = (aryData==null?GetDataArray():aryData);

        int[] aryPos = getSpeechLangPosAry();

        String[] aryStr = aryData[index].split("\\|");
        int pos = getCardText1LangIdx();

        if(pos<0) return "";

        return aryStr[aryPos[pos]];
    }

    public String getCardText2(String[] aryData, int index){
        aryData = (aryData==null?GetDataArray():aryData);

        int[] aryPos = getSpeechLangPosAry();

        String[] aryStr = aryData[index].split("\\|");
        int pos = getCardText2LangIdx();

        if(pos<0) return "";

        return aryStr[aryPos[pos]];
    }

    /**
     * For 'tw' paths only the text before the first ';' is used. Each space-separated word that is
     * one character long, or made only of single-byte characters in the default charset, is kept
     * whole; any other word contributes its first character. The pieces are joined without spaces.
     * For 'cn' paths the first ';' segment is returned with spaces removed, and other paths return
     * the field unchanged. An unknown path makes every branch work on an empty string.
     */
    public String getPureCardText(String langpath, String[] aryData, int index){
        int pos = 0;
        String tmpdata, cardtext = "";
        String[] cardtexts;

        if(aryData==null) aryData = GetDataArray();
        int[] aryPos = getSpeechLangPosAry();

        tmpdata = aryData[index];
        cardtexts = tmpdata.split("\\|");
        pos = getLangIdxByPath(langpath);
        if(pos>=0)
            cardtext = cardtexts[aryPos[pos]];

        if(langpath.contains("tw")) {
            String[] aryNames = cardtext.split("\\;")[0].split("\\ ");

            cardtext = "";
            // join the first letter of each word
            for(int i=0;i<aryNames.length;i++){
                if(aryNames[i].length()==1 || aryNames[i].getBytes().length == aryNames[i].length())// english
                    cardtext+=aryNames[i];
                else
                    cardtext+=aryNames[i].substring(0,1); // take first
            }
            return cardtext;
        }else if(langpath.contains("cn")) {
            return cardtext.split("\\;")[0].replace(" ","");
        }else{
            return cardtext;
        }
    }

    /**
     * Same reduction as the path-based overload, but the text and path come from the saved first
     * or second language; non-Chinese text is returned whole, including any ';' parts.
     */
    public String getPureCardText(CardTextPos pos, String[] aryData, int index){
        String cardtext = (pos==CardTextPos.Text2?getCardText2(aryData, index):getCardText1(aryData, index));
        String langpath = (pos==CardTextPos.Text2?getSecLangPath():getFirstLangPath());

        String[] cardtexts = cardtext.split("\\;");

        if(langpath.contains("tw")) {
            String[] aryNames = cardtexts[0].split("\\ ");

            cardtext = "";
            // join the first letter of each word
            for(int i=0;i<aryNames.length;i++){
                if(aryNames[i].length()==1 || aryNames[i].getBytes().length == aryNames[i].length())// english
                    cardtext+=aryNames[i];
                else
                    cardtext+=aryNames[i].substring(0,1); // take first
            }
        }else if(langpath.contains("cn")) {
            cardtext = cardtexts[0].replace(" ","");
        }

        return cardtext;
    }

    /**
     * Matching uses contains in a fixed order, so the first listed code found in the path wins;
     * unmatched paths fall back to English.
     */
    public Locale getCardText2LangLocale()
    {
        String langpath = getSecLangPath();
        Locale loc = Locale.ENGLISH;

        if(langpath.contains("tw")){
            loc = Locale.TRADITIONAL_CHINESE;
        }else if(langpath.contains("cn")){
            loc = Locale.SIMPLIFIED_CHINESE;
        }else if(langpath.contains("ja")){
            loc = Locale.JAPANESE;
        }else if(langpath.contains("ko")){
            loc = Locale.KOREAN;
        }else if(langpath.contains("es")){
            loc = new Locale("es", "ES");
        }else if(langpath.contains("de")){
            loc = Locale.GERMAN;
        }

        return loc;
    }

    /**
     * Returns -1 for an empty path or one not in SpeechLangPaths; the resource array is read on
     * each call.
     */
    public int getLangIdxByPath(String langpath){
        if(langpath.isEmpty()) return -1;

        String[] langpaths = ctx.getResources().getStringArray(R.array.SpeechLangPaths);
        List<String> list = Arrays.asList(langpaths);
        return list.indexOf(langpath);
    }

    public int getCardText1LangIdx(){
        String langpath = getFirstLangPath();
        return getLangIdxByPath(langpath);
    }

    public int getCardText2LangIdx(){
        String langpath = getSecLangPath();

        return getLangIdxByPath(langpath);
    }

    /**
     * Static asset subfolder for card images, shared by every instance and by the single-name
     * overload below.
     */
    public static String CardImagePath = "cards_a";
    /**
     * Builds '<CateID>/images/<CardImagePath>/<card name>.png' from the possibly mapped card name;
     * any exception while loading yields null.
     */
    public Bitmap getCardBitmap(String[] aryData, int index) {
        Bitmap bmpPic = null;
        try {
            String tmpname = this.getCardName(aryData, index, false);
            String cardpicpath = gv.CateID + "/images/" + CardImagePath + "/"+ tmpname +".png";
            bmpPic = MyTools.getBitmapFromAsset(ctx, cardpicpath);
        }catch (Exception e) {
            bmpPic=null;
        }
        return bmpPic;
    }

    public Bitmap getCardBitmap2(String[] aryData, int index) {
        Bitmap bmp = getCardBitmap(aryData, index);
        String strflipmode = getCardFlipCode(aryData, index);

        // Only a flip code of 'Y', in any case, sends the bitmap through FlipBitmap; a null bitmap
        // is returned as is.
        if(bmp != null && strflipmode.equalsIgnoreCase("Y")){
            bmp = MyTools.FlipBitmap(bmp, true, false);
        }

        return bmp;
    }

    public Bitmap getCardBitmap(String CateID, String Folder, String CardName) {
        Bitmap bmpPic = null;
        try {
            // An empty CardName leaves the path at the folder itself, with no file name or
            // extension.
            String cardpicpath = CateID + "/images/" + Folder + (CardName.isEmpty()?"":"/"+CardName+".png");
            bmpPic = MyTools.getBitmapFromAsset(ctx, cardpicpath);
        }catch (Exception e) {
            bmpPic=null;
        }
        return bmpPic;
    }

    public Bitmap getCardBitmap(String FullName) {
        Bitmap bmpPic = null;
        try {
            String cardpicpath = gv.CateID + "/images/" + CardImagePath + "/"+ FullName +".png";
            bmpPic = MyTools.getBitmapFromAsset(ctx, cardpicpath);
        }catch (Exception e) {
            bmpPic=null;
        }
        return bmpPic;
    }

    public String getFirstLangPath()
    {
    	String langpath = ctx.getResources().getString(R.string.CardSpeechLangPath_1);
        // A path saved in gv.myDB overrides the resource default.
        return gv.myDB.getString("CardFstLangPath", langpath);
    }

    public String getSecLangPath()
    {
        String langpath = ctx.getResources().getString(R.string.CardSpeechLangPath_2);
        return gv.myDB.getString("CardSecLangPath", langpath);
    }

    public void setFirstLangPath(String langpath){
        gv.myDB.putString("CardFstLangPath", langpath);
    }

    public void setFirstLangPath(int pos) {
        String[] langpaths = ctx.getResources().getStringArray(R.array.SpeechLangPaths);

        // An out-of-range position stores an empty path, which getLangIdxByPath later reads as -1,
        // so the card text getters return an empty string.
        if(langpaths == null || pos<0 || pos >= langpaths.length)
        {
            setFirstLangPath("");
        }else{
            setFirstLangPath(langpaths[pos]);
        }
    }

    public void setSecLangPath(String langpath) {
        gv.myDB.putString("CardSecLangPath", langpath);
    }

    public void setSecLangPath(int pos) {
        String[] langpaths = ctx.getResources().getStringArray(R.array.SpeechLangPaths);

        if(langpaths == null || pos<0 || pos >= langpaths.length)
        {
            setSecLangPath("");
        }else{
            setSecLangPath(langpaths[pos]);
        }
    }

    public String getSpeechFilePath(String cateid, String langpath, String cardname){
        // An empty cateid falls back to the current category; the whole path, category and
        // language included, is lowercased.
        cateid = cateid.isEmpty()?gv.CateID:cateid;

        return (cateid  + "/" + langpath + "/" + cardname + ".mp3").toLowerCase();
    }

    public String getSpeech1FilePath(String[] aryData, int index)
    {
        aryData = (aryData==null?GetDataArray():aryData);

        String langpath = getFirstLangPath(),path = "";
        String cardname = getCardName(aryData, index, true);

        // getCardName has already lowercased the name, and the whole path is lowercased again
        // below, so the result is entirely lowercase.
        path = gv.CateID + "/" + langpath + "/" + cardname + ".mp3";

        return path.toLowerCase();
    }

    public String getSpeech1FilePath(String[] aryData, int index, String langpath)
    {
        String path = "";

        // An empty langpath falls back to the saved first language; otherwise the given path is
        // used with the current category.
        path = (langpath.isEmpty()?getSpeech1FilePath(aryData, index):(gv.CateID + "/" + langpath + "/" + getCardName(aryData, index, true) + ".mp3")).toLowerCase();

        return path;
    }

    public String getSpeech2FilePath(String[] aryData, int index){
        aryData = (aryData==null?GetDataArray():aryData);

        String langpath = getSecLangPath(),path = "";
        String cardname = getCardName(aryData, index, true);

        path = (gv.CateID + "/" + langpath + "/" + cardname + ".mp3");

        return path.toLowerCase();
    }

    public String getSpeech2FilePath(String[] aryData, int index, String langpath)
    {
        String path = "";

        // An empty langpath falls back to the saved second language; otherwise the given path is
        // used with the current category.
        path = (langpath.isEmpty()?getSpeech2FilePath(aryData, index):(gv.CateID + "/" + langpath + "/" + getCardName(aryData, index, true) + ".mp3")).toLowerCase();

        return path;
    }

    /**
     * Per-instance cache of each speech language's field position in a card row, indexed like
     * SpeechLangPaths; an empty array is reloaded.
     */
    int[] arySpeechLangPos;
    public int[] getSpeechLangPosAry()
    {
        if(arySpeechLangPos==null || arySpeechLangPos.length<=0)
            arySpeechLangPos = ctx.getResources().getIntArray(R.array.SpeechLangPos);
        return arySpeechLangPos;
    }

    public String getSpeechLangPathByIdx(int idx)
    {
        String path = "";

        String[] langpaths = ctx.getResources().getStringArray(R.array.SpeechLangPaths);

        if(langpaths!=null && idx>=0 && idx < langpaths.length)
            path = langpaths[idx];

        return path;
    }

    public String getCardSpeechLangName1(Context cx)
    {
        String langpath = getFirstLangPath();

        return getSpeechLangNameByPath(cx, langpath);
    }

    public String getCardSpeechLangName2(Context cx)
    {
        String langpath = getSecLangPath();

        return getSpeechLangNameByPath(cx, langpath);

    }

    /**
     * SpeechLangPaths and SpeechLangNames are parallel arrays, so the position of the path picks
     * the display name; empty or unknown paths return an empty string.
     */
    public String getSpeechLangNameByPath(Context cx, String langpath)
    {
        if(langpath.isEmpty()) return "";

        String[] langpaths = cx.getResources().getStringArray(R.array.SpeechLangPaths);
        String[] langs = cx.getResources().getStringArray(R.array.SpeechLangNames);

        List<String> list = Arrays.asList(langpaths);
        int pos = list.indexOf(langpath);

        if(pos==-1) return "";
        return langs[pos];
    }

    /**
     * Plays the first-language speech of a card taken from the cached rows.
     */
    public void SpeechCardText1(int index)
    {
        String path = getSpeech1FilePath(null, index);
        MyTools.play9(ctx, path);
    }

    public boolean hasShowFirstInVMHint()
    {
        // Stored in a preferences file named after the category, so the flag is kept separately
        // for each category.
        return ctx.getSharedPreferences(gv.CateID, Context.MODE_PRIVATE).getBoolean("HasShowFirstInHint", false);
    }

    public void setFirstInVMHint(boolean val)
    {
        // commit writes synchronously before returning.
        ctx.getSharedPreferences(gv.CateID, Context.MODE_PRIVATE).edit().putBoolean("HasShowFirstInHint", val).commit();
    }

    /**
     * Each DrawLineStyle entry is a comma list. Three or more values give stroke width, dash width
     * and dash gap for a dashed line, while fewer give a solid line of the first width. The width
     * is truncated to whole pixels. Unlike getDrawViewPaintLineStyle, idx is not clamped here.
     */
    public GradientDrawable getDrawViewPaintLineDrawable(int idx, int color)
    {
        GradientDrawable gd;
        float[] aryPx;

        String[] linestyle = gv.getApplicationContext().getResources().getStringArray(R.array.DrawLineStyle)[idx].split("\\,");
        aryPx = new float[linestyle.length];

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.LINE);
        if (linestyle.length >= 3) {
            // width, dash width, dash gap
            aryPx[0] = DimensionConverter.stringToDimension(linestyle[0], ctx.getResources().getDisplayMetrics());
            aryPx[1] = DimensionConverter.stringToDimension(linestyle[1], ctx.getResources().getDisplayMetrics());
            aryPx[2] = DimensionConverter.stringToDimension(linestyle[2], ctx.getResources().getDisplayMetrics());
            gd.setStroke((int) aryPx[0], color, aryPx[1], aryPx[2]);
        } else {
            aryPx[0] = DimensionConverter.stringToDimension(linestyle[0], ctx.getResources().getDisplayMetrics());
            gd.setStroke((int) aryPx[0], color);
        }

        return gd;
    }

    public String[] getDrawViewPaintLineArray()
    {
        return gv.getApplicationContext().getResources().getStringArray(R.array.DrawLineStyle);
    }

    public int getDrawViewPaintLineCount()
    {
        return getDrawViewPaintLineArray().length;
    }

    public String getDrawViewPaintLineStyle(int idx)
    {
        String[] aryStyle = getDrawViewPaintLineArray();
        // Indexes at or past the end fall back to the last style.
        if(idx >= aryStyle.length)
            return aryStyle[aryStyle.length - 1]; // fall back to the last style
        else
            return aryStyle[idx];
    }

    /**
     * Returns two parallel strings with the same number of space-separated words. Element [0]
     * keeps single-byte words whole and reduces the others to their first character; element [1]
     * holds the rest of each reduced word, or '@' for a kept word. Example: a single-byte word
     * 'ab' followed by a two-character multi-byte word XY gives 'ab X' and '@ Y'.
     */
    public String[] SplitTWNames(String twname)
    {
        String[] aryNames = twname.split("\\ ");

        String[] aryResule = {"",""};

        // split each word into its first letter and the rest
        for(int i=0;i<aryNames.length;i++){
            if(aryNames[i].length()==1 || aryNames[i].getBytes().length == aryNames[i].length()) {
                aryResule[0]+=aryNames[i];
                aryResule[1]+="@";
            }else {
                aryResule[0]+=aryNames[i].substring(0,1); // take first
                aryResule[1]+=aryNames[i].substring(1);
            }

            // Spaces go between words only, never after the last one.
            aryResule[0]+=(i==aryNames.length-1?"":" ");
            aryResule[1]+=(i==aryNames.length-1?"":" ");
        }

        return aryResule;
    }

    public void SaveCurrCardIdx(VM_Card2.CardMode cardmode, int idx)
    {
        // Visual memory keeps its own position under a '_VM'-suffixed key, so saving in one mode
        // does not overwrite the other mode's index.
        if(cardmode == VM_Card2.CardMode.VisualMemory){
            gv.myDB.putInt(PREF_CURRCARDINDEX + "_VM", idx);
        }else {
            gv.myDB.putInt(PREF_CURRCARDINDEX, idx);
        }
    }

    /**
     * Returns 0 when no index was saved for the mode.
     */
    public int RestoreCurrCardIdx(VM_Card2.CardMode cardmode)
    {
        int ret;

        if(cardmode == VM_Card2.CardMode.VisualMemory){
            ret = gv.myDB.getInt(PREF_CURRCARDINDEX + "_VM", 0);
        }else
        {
            ret = gv.myDB.getInt(PREF_CURRCARDINDEX, 0);
        }

        return ret;
    }

    public static final String PREF_CURRCARDINDEX = "CurrentCardIndex";
    public void RestoreData(){

    }

    public void SaveData(){

    }

    /**
     * Removing both keys makes getSmartRating return 0 and getSmartRatingDate return null.
     */
    public void ClearSmartRating(){
        gv.myDB.remove("SmartRating");
        gv.myDB.remove("SmartRateDate");
    }

    public void SaveSmartRating(int star)
    {
        gv.myDB.putInt("SmartRating", star);

        // The timestamp uses the same pattern that getSmartRatingDate parses; both use the default
        // locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gv.myDB.putString("SmartRateDate", sdf.format(new Date()));
    }

    public int getSmartRating(){
        return gv.myDB.getInt("SmartRating", 0);
    }

    public Date getSmartRatingDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String val = gv.myDB.getString("SmartRateDate", "");

        try {
            // A missing or malformed value raises ParseException and gives null.
            return sdf.parse(val);
        } catch (ParseException e) {
            return null;
        }

    }

    // MemoryGame -----------------------------------------------------------------------
    public static String[] aryCustomPackIDs;
    public static String[] aryCustomPackDatas;
    public static ArrayList<String> alPurchaseSku;
    public static HashMap<String, ArrayList<String>> hmCustPackLevelRec;
    public static ScoreManager mScoreManager;
    /**
     * Must run before any pack method. It fills the static pack id and data arrays, which are
     * parallel by pack index, and then builds the in-memory level records from them.
     */
    public void MrmoryGameInit()
    {
        mScoreManager = ScoreManager.getInstance(ctx);

        aryCustomPackIDs = ctx.getResources().getStringArray(R.array.CustomPackIds);
        aryCustomPackDatas = ctx.getResources().getStringArray(R.array.CustomPackDatas);

        InitCustLevelRecData();
    }

    public void InitCustLevelRecData(){
        // Rebuilds the map from scratch, with one record list per pack id.
        hmCustPackLevelRec = new HashMap<String, ArrayList<String>>();

        for (int i = 0; i < aryCustomPackIDs.length; i++) {
            hmCustPackLevelRec.put(aryCustomPackIDs[i], getCustLevelRecArray(i));
        }
    }

    public String getCustPackData(int packidx)
    {
        String data = aryCustomPackDatas[packidx];
        return data;
    }

    /**
     * Unknown codes, including an empty one, use the color icon.
     */
    public int getPackIconResId(String code){
        int resid = R.drawable.card_color_small;

        if(code.equals("B")){
            resid = R.drawable.card_black_small;
        }else if(code.equals("W")){
            resid = R.drawable.card_word_small;
        }else if(code.equals("S") || code.equals("S1")){
            resid = R.drawable.card_speaker_small;
        }

        return resid;
    }

    public String[] getPackLevelDataArray(int packidx)
    {
        // The level data array is looked up by the name memory_level_data_<pack id>.
        int resId = MyTools.getResourceIdByName(ctx, "array", "memory_level_data_"+ getPackID(packidx));
        String[] aryLvData = ctx.getResources().getStringArray(resId);

        return aryLvData;
    }

    /**
     * Loads the saved best-record strings of a pack, or a fresh list with one empty string per
     * level; a fresh list is not saved until SetCustPackLevelRec writes it.
     */
    public ArrayList<String> getCustLevelRecArray(int packidx)
    {
        ArrayList<String> list;

        // get saved level record
        String LEVEL_RECS_KEY = "Level_AllBestRecs" + "_" + gv.objAppData.getPackID(packidx);
        list = gv.myDB.getListString(LEVEL_RECS_KEY);
        if(list==null || list.isEmpty()){
            // create a new initial list
            list = new ArrayList<String>();
            int totallevels = gv.objAppData.getPackTotalLevels(packidx);
            for(int i=0;i<totallevels;i++){
                list.add("");
            }
        }
        return list;
    }

    public String getPackID(int packidx){
        return aryCustomPackIDs[packidx];
    }

    /**
     * Static cache of level counts, indexed by pack like aryCustomPackIDs.
     */
    static int[] aryCustomPackLevels;
    public int getPackTotalLevels(int packidx){
        if(aryCustomPackLevels==null)
            aryCustomPackLevels = ctx.getResources().getIntArray(R.array.CustomPack_TotalLevels);
        return aryCustomPackLevels[packidx];
    }

    public LevelDataBase getLevelDataBase(int packidx, int levelidx)
    {
        return new LevelDataBase(ctx, packidx, levelidx);
    }

    /**
     * Each call creates a new LevelData already set to the PLAY state.
     */
    public LevelData getMyLevelData(int packidx, int levelidx){
        LevelData myLevelData;

        myLevelData = new LevelData(ctx, packidx, levelidx);
        myLevelData.setLevelState(LevelDataBase.LevelState.PLAY);

        return myLevelData;
    }

    public String GetCustPackLevelRec(String packid, int levelidx) {
        // Reads the in-memory records built by InitCustLevelRecData, not storage.
        ArrayList<String> list = hmCustPackLevelRec.get(packid);

        return list.get(levelidx);
    }

    /**
     * Updates the in-memory list and then persists the whole list for that pack, keeping memory
     * and storage in step.
     */
    public void SetCustPackLevelRec(String packid, int levelidx, String rec){
        hmCustPackLevelRec.get(packid).set(levelidx, rec);

        // save to disk
        saveCustLevelRecData(packid);
    }

    public void saveCustLevelRecData(String packid) {
        String LEVEL_RECS_KEY = "Level_AllBestRecs" + "_" + packid;
        ArrayList<String> list = hmCustPackLevelRec.get(packid);
        gv.myDB.putListString (LEVEL_RECS_KEY, list);
    }

    // returns the level success counts of the specified pack
    public ArrayList<Integer> getCustPackLevelSuccessCountList(int packidx)
    {
        ArrayList<Integer> list;

        // get saved level record
        String LEVEL_SUCCESS_COUNT_BY_PACKID_KEY = "LevelSuccessCountByPackId_" + aryCustomPackIDs[packidx];
        // A missing or empty list is replaced by one zero per level and saved at once, so later
        // reads get a list of the same length.
        list = gv.myDB.getListInt(LEVEL_SUCCESS_COUNT_BY_PACKID_KEY);
        if(list==null || list.isEmpty()){
            // create a new initial list
            list = new ArrayList<Integer>();
            int totallevels = gv.objAppData.getPackTotalLevels(packidx);
            for(int i=0;i<totallevels;i++){
                list.add(0);
            }
            gv.myDB.putListInt(LEVEL_SUCCESS_COUNT_BY_PACKID_KEY, list);
        }

        return list;
    }

    public void AddCustPackLevelSuccessCount(int packidx, int levelidx, int count)
    {
        // Read-modify-write of one level's count; unlike AddCustPackLevelTotalScore there is no
        // padding, so levelidx must be below the list size.
        ArrayList<Integer> list = getCustPackLevelSuccessCountList(packidx);

        int levelscore = list.get(levelidx);
        levelscore+=count;

        // update level score
        list.set(levelidx, levelscore);

        // save to disk
        String LEVEL_SUCCESS_COUNT_BY_PACKID_KEY = "LevelSuccessCountByPackId_" + aryCustomPackIDs[packidx];
        gv.myDB.putListInt(LEVEL_SUCCESS_COUNT_BY_PACKID_KEY, list);
    }

    /**
     * Sums every level score of every pack. Example: packs holding [3,0] and [5] give 8. As a side
     * effect, packs without saved scores get zero lists written.
     */
    public int getCustMemoryGameFinalScore()
    {
        int totalscore = 0;

        for(int i=0;i<aryCustomPackIDs.length;i++){
            ArrayList<Integer> list = getCustPackLevelTotalScoreList(i);
            for(int j=0;j<list.size();j++)
                totalscore += list.get(j);
        }

        return totalscore;
    }

    public ArrayList<Integer> getCustPackLevelTotalScoreList(int packidx)
    {
        ArrayList<Integer> list;

        // get saved level record
        String LEVEL_TOTAL_SCORE_BY_PACKID_KEY = "LevelTotalScoreByPackId_" + aryCustomPackIDs[packidx];
        list = gv.myDB.getListInt(LEVEL_TOTAL_SCORE_BY_PACKID_KEY);
        if(list==null || list.isEmpty()){
            // create a new initial list
            list = new ArrayList<Integer>();
            int totallevels = gv.objAppData.getPackTotalLevels(packidx);
            for(int i=0;i<totallevels;i++){
                list.add(0);
            }
            gv.myDB.putListInt(LEVEL_TOTAL_SCORE_BY_PACKID_KEY, list);
        }

        return list;
    }

    public int getPackLevelTotalScore(int packidx, int levelidx)
    {
        ArrayList<Integer> list = getCustPackLevelTotalScoreList(packidx);
        // A level beyond the stored list counts as 0.
        int score  = levelidx<list.size()?list.get(levelidx):0;
        return score;
    }

    public int getPackTotalScore(int packidx)
    {
        ArrayList<Integer> list = getCustPackLevelTotalScoreList(packidx);
        int score = 0;

        for(int i=0;i<list.size();i++)
        {
            score += list.get(i);
        }

        return score;
    }

    /**
     * Adds score to one level's running total. Example: with [4] stored, levelidx 2 and score 3,
     * oscore is 0+3; the list is padded to [4,0,0], becomes [4,0,3] and is then saved.
     */
    public void AddCustPackLevelTotalScore(int packidx, int levelidx, int score)
    {
        ArrayList<Integer> list = getCustPackLevelTotalScoreList(packidx);

        int oscore  =levelidx<list.size()?list.get(levelidx):0;

        oscore+=score;

        // update level score; a list saved when the pack had fewer levels is first padded with 0
        while (list.size() <= levelidx) {
            list.add(0);
        }
        list.set(levelidx, oscore);

        // save to disk
        String LEVEL_TOTAL_SCORE_BY_PACKID_KEY = "LevelTotalScoreByPackId_" + aryCustomPackIDs[packidx];
        gv.myDB.putListInt(LEVEL_TOTAL_SCORE_BY_PACKID_KEY, list);
    }
}
