package common

/** The pages of the app's home screen. */
object PageHelper
