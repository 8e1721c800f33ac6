/*
 * Models a content manifest and builds one language's file list: its own files, then
 * default-language files with new names, then all map files.
 */
package com.prinelio.client.data.model.cm.manifest

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMManifest(
    @JsonProperty("schema_version")
    val schemaVersion: Int,
    @JsonProperty("supported_languages")
    val supportedLanguages: Set<String>,
    val version: Int,
    @JsonProperty("mobile_zst_url")
    val zstUrl: String,
    val languages: List<CMLanguage>,
    val maps: List<CMFileData>
){
    // adds the language's files whose names are not yet in the list
    private fun addFilesForLanguage(files: MutableList<CMFileData>, language: String){
        // Only the first entry with that code is used; an unknown code adds nothing.
        languages.firstOrNull{
            it.language == language
        }?.apply {
            data.filter {
                files.none {  file -> file.name == it.name }
            }.also(files::addAll)
        }
    }

    internal fun getFileList(language: String) : List<CMFileData> {
        val mutableFileList = mutableListOf<CMFileData>()
        addFilesForLanguage(mutableFileList, language)
        // For "fr" with strings.json in both, the French copy stays and the English one is
        // skipped.
        if (language != DEFAULT_LANGUAGE) {
            addFilesForLanguage(mutableFileList, DEFAULT_LANGUAGE)
        }
        // Maps skip the name check, so a map sharing a language file's name appears twice.
        mutableFileList.addAll(maps)
        return mutableFileList
    }

    /**
     * The last entry wins for a repeated name, so such a map's etag replaces the language file's.
     */
    internal fun getFileMap(language: String): Map<String, String> = getFileList(language).associate { it.name to it.etag }
}
