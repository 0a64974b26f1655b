package xh

/** A keyboard theme: its package name and the name the keyboard shows. */
abstract class SoundIconProvider(val pkgName: String?, val kbName: String?)
