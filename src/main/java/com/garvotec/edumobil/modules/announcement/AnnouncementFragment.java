package com.garvotec.edumobil.modules.announcement;

import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement1;

/**
 * The parent's announcement screen: the parent branch of TabFragmentTeacherAnnouncement1 (type
 * filter, AnnouncementRetrievalTask, tap opens the announcement detail).
 */
public class AnnouncementFragment extends TabFragmentTeacherAnnouncement1 {
}
