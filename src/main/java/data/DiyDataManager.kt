package data

typealias DiyDataManager = jj.DataHolder
