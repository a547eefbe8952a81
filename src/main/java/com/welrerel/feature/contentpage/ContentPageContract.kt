package com.welrerel.feature.contentpage

import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.ReportSetting

/**
 * MVP contract for the content page: View2 renders screens, theme, user and comment box, and
 * Presenter keeps its state in ContentPageState.
 */
interface ContentPageContract {
    /**
     * The presenter calls these from attachView and also from its computation scheduler.
     */
    interface View2 {
        /**
         * Cập nhật screens của view
         */
        fun showScreens(screens: List<Screen>)

        /**
         * Hiển thị place holder bar dựa theo các thông tin trong [PlaceHolderSetting]
         */
        fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting)

        /**
         * Hiển thị thông tin current user
         */
        fun showUser(user: User?)

        /**
         * Cập nhật theme mới
         */
        fun showTheme(theme: ThemeConfig2?)

        /**
         * Hiển thị comment box
         */
        fun showCommentBox(isShow: Boolean)
    }

    /**
     * Nullable getters return null until the matching setting, theme, user or content has been
     * received.
     */
    interface Presenter: com.welrerel.mvp.Presenter<View2, ContentPageState> {
        /**
         * Theme hiện tại của presenter
         */
        fun getTheme(): ThemeConfig2?

        /**
         * Cấu hình cho place holder bar
         */
        fun getPlaceHolderSetting(): PlaceHolderSetting?

        /**
         * Cấu hình cho bài viết có hiện nút report không
         */
        fun getReportSetting(): ReportSetting?

        /**
         * Cấu hình cho Comment box
         */
        fun getCommentSetting(): CommentSetting?

        /**
         * Thông tin current user trong cache của presenter
         */
        fun getUser(): User?

        /**
         * Số comment hiện tại
         */
        fun getCommentCount(): Int

        /**
         * Vị trí của page hiện tại
         */
        fun getCurrentIndex(): Int

        /**
         * Nội dung của article
         */
        fun getContent(): Content?

        /**
         * Lấy trạng thái Nội dung bài viết có thể chỉnh sửa chức năng hay không
         */
        fun shouldEdit(): Boolean

        /**
         * Lấy trạng thái Nội dung bài viết đã load đc hay chưa
         */
        fun shouldReady(): Boolean

        /**
         * Cập nhật vị trí page hiện tại
         */
        fun setCurrentIndex(index: Int)

        /**
         * Hiển thị nội dung bài viết dựa theo [content]
         */
        fun showContent(content: Content, isContentEdit: Boolean)

        /**
         * Cập nhật trạng thái đống nội dung bài viết
         */
        fun updateCloseButton()

    }
}
