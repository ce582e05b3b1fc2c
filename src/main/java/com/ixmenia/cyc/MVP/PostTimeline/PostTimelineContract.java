/*
 * Defines the callbacks the post screen receives for video upload and post results, and the two
 * requests its presenter makes.
 */
package com.ixmenia.cyc.MVP.PostTimeline;

import com.ixmenia.cyc.Model.TimelinePostFileRes.TimeLinePostFileData;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

public interface PostTimelineContract {
    interface View {

        void postTimeLineSuccess();

        void postTimeLineError();

        void postFileSuccess(TimeLinePostFileData timeline);

        void postFileError();
    }

    interface Presenter {

        void postTimeLine(MultipartBody.Part[] fileParts, String etContent, List<TimeLinePostFileData> mFileList);

        void postFile(File file);
    }
}
