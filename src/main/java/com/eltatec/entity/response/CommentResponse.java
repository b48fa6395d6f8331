/*
 * Carries one task comment to API callers as its id, author, time and text, built from Activiti
 * Comment objects.
 */
package com.eltatec.entity.response;

import com.eltatec.utils.ActivitiUtil;

import java.util.Date;
import java.util.List;

import lombok.Data;
import org.activiti.engine.task.Comment;

/**
 * 任务评论
 */
@Data
public class CommentResponse {

    private String id;

    /**
     * 评论人
     */
    private String userId;

    /**
     * 评论时间
     */
    private Date time;

    /**
     * 评论内容
     */
    private String fullMessage;

    /**
     * Hands the no-argument constructor to ActivitiUtil.conversionList as the factory for the
     * responses it returns.
     */
    public static List<CommentResponse> conversionList(List<Comment> comments) {
        return ActivitiUtil.conversionList(comments, CommentResponse::new);
    }
}
