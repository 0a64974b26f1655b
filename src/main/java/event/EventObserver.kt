package event

typealias EventObserver<T> = ro.LiveDataObserver<T>
