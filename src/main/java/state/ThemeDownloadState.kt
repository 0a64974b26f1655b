package state

/** A theme pack: free to download, locked until a reward, downloading, or downloaded. */
enum class ThemeDownloadState { FREE, REWARD_UNLOCK, DOWNLOADING, DOWNLOADED }
