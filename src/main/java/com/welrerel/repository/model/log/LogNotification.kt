package com.welrerel.repository.model.log

/**
 * Every field is nullable, so a log may have an unknown status or source.
 */
class LogNotification(val id: String?, val status: Status?, val source: Source?) {

    enum class Status {
        RECEIVED,
        OPENED
    }

    // NOTICOMMENT: thong bao khi co nguoi comment
    enum class Source {
        REMOTE,
        LOCAL,
        NOTICOMMENTOUTAPP,
        NOTICOMMENTINAPP
    }
}
