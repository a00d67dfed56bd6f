/*
 * Posts a new comment and, when the reply's info text equals the exact success string, calls the
 * detail activity's handAddComment. The base class calls resultHandler only for result code 200.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.Square_ItemInfo_Activity;

import java.util.HashMap;

public class DadaAddCommentModel extends DadaCoreModel {

    private Square_ItemInfo_Activity activity;

    public DadaAddCommentModel(Context dadaContext,
                               Square_ItemInfo_Activity activity) {
        super(dadaContext);
        this.activity = activity;
    }

    public void handlerAddComment(Object info) {
        // Null info is ignored, and any other reply text leaves the activity untouched.
        if (null != info) {

            if (((String) info).equals("评论成功!")) {
                activity.handAddComment();
            }
        }
    }

    @Override
    public void resultHandler(Object info) {
        //处理评论的信息
        handlerAddComment(info);
    }


    public void addComment(String con_id, String content_comment) {
        // The progress dialog is shown before the request is sent.
        activity.showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("add_content", content_comment);
        params.put("add_con_id", con_id);
        // The request starts at once with this model as its callback target, so a 200 reply comes
        // back through resultHandler.
        httpClient.post("content/addComment", params, this).start();
    }
}
