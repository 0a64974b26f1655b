package com.bralerix.model.app

/** The content server's answer: [data], or an error code and message. */
class ResultData<T>(val code: Int, val message: String?, val data: T?)
