/*
 * Declares storage and lookup of class-membership rows, carried in ChatMessage fields, for one
 * owner account, filtered by class id, member fid and member type.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.ChatMessage;

import java.util.List;

/**
 * Class members (uu_classrelation); type 1 students, 2 course teachers, 3 parents. ChatMessage: msgId = uid, msgType = classid, readTime = fid, status = type, flag = courseid, content = course_name.
 */
public abstract interface ChatRecordDao
{
  public abstract long saveMember(ChatMessage message);

  public abstract String queryName(long ownerId, long fid, int classId);

  public abstract List getMembers(long ownerId, int classId);

  public abstract List getSiteList(long ownerId, long fid);

  public abstract boolean clearUserData(long ownerId);

  /**
   * Deletes a single member type within a class; for example, type 3 clears the parents and keeps
   * the students and teachers.
   */
  public abstract boolean deleteMembers(long ownerId, int classId, int type);

  public abstract List queryByType(long ownerId, int classId, int type);

  public abstract int getMemberCount(long ownerId, int classId, int type);
}
