package viewstate

/** An emoticon content page: loading, showing its pack, failing, or the pack withdrawn (RETURN). */
enum class EmoticonState { LOADING, CONTENT, ERROR, RETURN }
