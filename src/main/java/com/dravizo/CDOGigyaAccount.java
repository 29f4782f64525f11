/*
 * Defines the account model for the Gigya SDK login flow: CDOGigyaAccount extends the SDK's
 * GigyaAccount with a typed data field whose nested classes CDOData, CDO, AreaOfInterest and
 * AuthorHub mirror the JSON sample below. getDefaultPendingRegistrationAccount builds the fixed
 * parameter map used to resolve a pending registration. The nested classes are plain mutable
 * holders with no validation, so any of their fields may be null when its key is absent.
 */
package com.dravizo;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CDOGigyaAccount extends GigyaAccount {
    public CDOData getData() {
        return data;
    }

    /**
     * No setter exists for this field, so getData returns null until code outside these methods
     * fills it.
     */
    private CDOData data;

    /**
     * Builds a map with a single "data" entry whose value is a JSON string, not a nested map. The
     * four maps below nest as press, terms, v1, blnAccepted = true, and Gson serializes the
     * outermost one, giving {"press":{"terms":{"v1":{"blnAccepted":true}}}}. Each call returns a
     * new mutable HashMap, so a caller may add entries without affecting later calls.
     */
    public static Map<String, Object> getDefaultPendingRegistrationAccount  () {
        Map<String, Object> pendingRegistrationAccount= new HashMap<>();

        Map<String, Map<String, Boolean>> cdo_policy_libui=new HashMap<>();
        Map<String, Boolean> accepted=new HashMap<>();
        accepted.put("blnAccepted",true);
        cdo_policy_libui.put("v1",accepted);

        Map<String, Map<String, Map<String, Boolean>>> termsHolder=new HashMap<>();
        termsHolder.put("terms",cdo_policy_libui);

        Map<String, Map<String, Map<String, Map<String, Boolean>>>> dataHolder=new HashMap<>();
        dataHolder.put("press",termsHolder);

        // Serializing here makes the value stored under "data" a String; putting dataHolder in
        // directly would change the type the receiver of this map gets.
        pendingRegistrationAccount.put("data",new Gson().toJson(dataHolder));
        return pendingRegistrationAccount;
    }
    /* Start of data model for User registration field description */
    /*
    {
	"cdo": {
		"role": "Student",
		"languageLevel": "C2",
		"areaOfInterest": {
			"SpeakingSkills": true,
			"Vocabulary": true,
			"AcademicEnglish": true,
			"BusinessEnglish": true,
			"ExamPreparation": false,
			"Grammar": false,
			"Idioms": false,
			"ListeningSkills": false,
			"PhrasalVerbs": false,
			"Pronunciation": false,
			"ReadingSkills": false,
			"WritingSkills": false
		}
	},

     */
    public static class CDOData {
        /**
         * Holds the fields under the "cdo" key of the sample; it stays null when the account
         * carries no such object.
         */
        private CDO cdo;
        /**
         * Has no counterpart in the sample JSON above; like cdo, it is null when absent.
         */
        private AuthorHub authorHub;

        public AuthorHub getAuthorHub() {
            return authorHub;
        }

        public void setAuthorHub(AuthorHub authorHub) {
            this.authorHub = authorHub;
        }

        public CDO getCdo() {
            return cdo;
        }

        public void setCdo(CDO cdo) {
            this.cdo = cdo;
        }
    }

    /**
     * Both strings are stored as given; nothing limits them to values like "Student" or "C2" from
     * the sample.
     */
    public static class CDO {
        private String languageLevel;
        private String role;
        private AreaOfInterest areaOfInterest;

        public String getLanguageLevel() {
            return languageLevel;
        }

        public void setLanguageLevel(String languageLevel) {
            this.languageLevel = languageLevel;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public AreaOfInterest getAreaOfInterest() {
            return areaOfInterest;
        }

        public void setAreaOfInterest(AreaOfInterest areaOfInterest) {
            this.areaOfInterest = areaOfInterest;
        }
    }

    /**
     * Each field name keeps the capitalized spelling of its key in the sample, so a mapper that
     * binds by field name, as Gson does by default, finds it. The fields are Boolean rather than
     * boolean, so a missing key reads as null, distinct from false, and unboxing a getter's result
     * without a null check throws NullPointerException.
     */
    public static class AreaOfInterest {
        private Boolean SpeakingSkills;
        private Boolean Vocabulary;
        private Boolean AcademicEnglish;
        private Boolean BusinessEnglish;
        private Boolean ExamPreparation;
        private Boolean Grammar;
        private Boolean Idioms;
        private Boolean ListeningSkills;
        private Boolean PhrasalVerbs;
        private Boolean Pronunciation;
        private Boolean ReadingSkills;
        private Boolean WritingSkills;

        public Boolean getSpeakingSkills() {
            return SpeakingSkills;
        }

        public void setSpeakingSkills(Boolean speakingSkills) {
            // No this. prefix is needed because the field starts with a capital letter and the
            // parameter does not, so the two names do not clash.
            SpeakingSkills = speakingSkills;
        }

        public Boolean getVocabulary() {
            return Vocabulary;
        }

        public void setVocabulary(Boolean vocabulary) {
            Vocabulary = vocabulary;
        }

        public Boolean getAcademicEnglish() {
            return AcademicEnglish;
        }

        public void setAcademicEnglish(Boolean academicEnglish) {
            AcademicEnglish = academicEnglish;
        }

        public Boolean getBusinessEnglish() {
            return BusinessEnglish;
        }

        public void setBusinessEnglish(Boolean businessEnglish) {
            BusinessEnglish = businessEnglish;
        }

        public Boolean getExamPreparation() {
            return ExamPreparation;
        }

        public void setExamPreparation(Boolean examPreparation) {
            ExamPreparation = examPreparation;
        }

        public Boolean getGrammar() {
            return Grammar;
        }

        public void setGrammar(Boolean grammar) {
            Grammar = grammar;
        }

        public Boolean getIdioms() {
            return Idioms;
        }

        public void setIdioms(Boolean idioms) {
            Idioms = idioms;
        }

        public Boolean getListeningSkills() {
            return ListeningSkills;
        }

        public void setListeningSkills(Boolean listeningSkills) {
            ListeningSkills = listeningSkills;
        }

        public Boolean getPhrasalVerbs() {
            return PhrasalVerbs;
        }

        public void setPhrasalVerbs(Boolean phrasalVerbs) {
            PhrasalVerbs = phrasalVerbs;
        }

        public Boolean getPronunciation() {
            return Pronunciation;
        }

        public void setPronunciation(Boolean pronunciation) {
            Pronunciation = pronunciation;
        }

        public Boolean getReadingSkills() {
            return ReadingSkills;
        }

        public void setReadingSkills(Boolean readingSkills) {
            ReadingSkills = readingSkills;
        }

        public Boolean getWritingSkills() {
            return WritingSkills;
        }

        public void setWritingSkills(Boolean writingSkills) {
            WritingSkills = writingSkills;
        }
    }

    /**
     * Carries one free-form string, businessGroup, with no checks on its value.
     */
    public static class AuthorHub {
        private String businessGroup;

        public String getBusinessGroup() {
            return businessGroup;
        }

        public void setBusinessGroup(String businessGroup) {
            this.businessGroup = businessGroup;
        }
    }
}
