/*
 * The paging state that decides whether the wallpaper footer loads more.
 */
package state

enum class LoadState { LOADING, ERROR, SUCCESS }
