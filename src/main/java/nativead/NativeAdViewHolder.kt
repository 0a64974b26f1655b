package nativead

typealias NativeAdViewHolder = viewholder.NativeAdViewHolder
