package model

/** The kaomoji names of the britenix detail's view model and rows (one feature, two names). */
typealias KaomojiDetailViewModel = il.BritenixDetailViewModel

typealias KaomojiContentItem = il.BritenixContentItem
