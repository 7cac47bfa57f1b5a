/*
 * Hands out one shared data-access object per interface from a single locator created when the
 * class loads. Each getter builds its dao2 implementation on the first call, keeps it in a field
 * and returns that same object on later calls, so all callers share one instance per interface.
 * Field and getter names do not match the interface or the class they hold: getMessageService, for
 * example, returns an AppDao typed as ConversationDao. Callers should go by the return type.
 */
package com.nd.android.u.cloud.database;

import com.nd.android.u.cloud.dao.AlbumDao;
import com.nd.android.u.cloud.dao.ChatRecordDao;
import com.nd.android.u.cloud.dao.ClassDao;
import com.nd.android.u.cloud.dao.CommonSettingDao;
import com.nd.android.u.cloud.dao.ConversationDao;
import com.nd.android.u.cloud.dao.FriendDao;
import com.nd.android.u.cloud.dao.GroupDao;
import com.nd.android.u.cloud.dao.GroupMemberDao;
import com.nd.android.u.cloud.dao.MessageDao;
import com.nd.android.u.cloud.dao.MessageInfoDao;
import com.nd.android.u.cloud.dao.ReadStateDao;
import com.nd.android.u.cloud.dao.SequenceDao;
import com.nd.android.u.cloud.dao.SessionDao;
import com.nd.android.u.cloud.dao.SettingDao;
import com.nd.android.u.cloud.dao.ShareDao;
import com.nd.android.u.cloud.dao.SmsDao;
import com.nd.android.u.cloud.dao.TagDao;
import com.nd.android.u.cloud.dao.UnitDao;
import com.nd.android.u.cloud.dao2.AppDao;
import com.nd.android.u.cloud.dao2.AppUpdateTimeDao;
import com.nd.android.u.cloud.dao2.ClassDaoImpl;
import com.nd.android.u.cloud.dao2.ClassRelationDao;
import com.nd.android.u.cloud.dao2.CommonSettingDaoImpl;
import com.nd.android.u.cloud.dao2.DepartmentDao;
import com.nd.android.u.cloud.dao2.FriendDaoImpl;
import com.nd.android.u.cloud.dao2.FriendGroupDao;
import com.nd.android.u.cloud.dao2.GroupDaoImpl;
import com.nd.android.u.cloud.dao2.GroupRelationDao;
import com.nd.android.u.cloud.dao2.HeaderDao;
import com.nd.android.u.cloud.dao2.MessageInfoDaoImpl;
import com.nd.android.u.cloud.dao2.SmsQueryDao;
import com.nd.android.u.cloud.dao2.SqliteUserDao;
import com.nd.android.u.cloud.dao2.TrafficStatDao;
import com.nd.android.u.cloud.dao2.UnitDaoImpl;
import com.nd.android.u.cloud.dao2.UnitRelationDao;

public class CloudServiceLocator {

    /**
     * Created at class load, so getInstance never returns null and needs no lock.
     */
    private static CloudServiceLocator instance = new CloudServiceLocator();
    
    /**
     * Each field caches one implementation and stays null until its getter first runs; nothing
     * here resets them, so a cached object lives as long as the locator.
     */
    private ConversationDao messageService;
    private ShareDao syncService;
    private GroupMemberDao cacheService;
    private ChatRecordDao rowMapper;
    private AlbumDao statisticsService;
    private ReadStateDao notificationService;
    private ClassDao fileService;
    private FriendDao accountService;
    private SmsDao photoService;
    private UnitDao avatarService;
    private MessageDao locationService;
    private SettingDao preferenceService;
    private SessionDao searchService;
    private GroupDao requestService;
    private SequenceDao deviceService;
    private MessageInfoDao taskService;
    private CommonSettingDao groupService;
    private TagDao contactService;
    
    /**
     * Private, so getInstance is the only way to reach the locator.
     */
    private CloudServiceLocator() { }
    
    public static CloudServiceLocator getInstance() {
        return instance;
    }
    
    /**
     * Every getter follows this pattern: test the field, construct once, then return the cached
     * object. No constructor takes arguments, so a caller cannot influence which object it gets.
     */
    public CommonSettingDao getGroupService() {
        if (groupService == null)
            groupService = new CommonSettingDaoImpl();
        return groupService;
    }
    
    /**
     * Returns an SmsQueryDao behind the TagDao interface.
     */
    public TagDao getContactService() {
        if (contactService == null)
            contactService = new SmsQueryDao();
        return contactService;
    }
    
    public ConversationDao getMessageService() {
        if (messageService == null)
            messageService = new AppDao();
        return messageService;
    }
    
    public ShareDao getSyncService() {
        if (syncService == null)
            syncService = new AppUpdateTimeDao();
        return syncService;
    }
    
    /**
     * Returns a GroupRelationDao behind the GroupMemberDao interface.
     */
    public GroupMemberDao getCacheService() {
        if (cacheService == null)
            cacheService = new GroupRelationDao();
        return cacheService;
    }
    
    /**
     * Returns a ClassRelationDao typed as ChatRecordDao; despite its name, this getter does not
     * return the RowMapper interface of this package.
     */
    public ChatRecordDao getRowMapper() {
        if (rowMapper == null)
            rowMapper = new ClassRelationDao();
        return rowMapper;
    }
    
    public AlbumDao getStatisticsService() {
        if (statisticsService == null)
            statisticsService = new UnitRelationDao();
        return statisticsService;
    }
    
    public ReadStateDao getNotificationService() {
        if (notificationService == null)
            notificationService = new HeaderDao();
        return notificationService;
    }
    
    public ClassDao getFileService() {
        if (fileService == null)
            fileService = new ClassDaoImpl();
        return fileService;
    }
    
    public FriendDao getAccountService() {
        if (accountService == null)
            accountService = new FriendDaoImpl();
        return accountService;
    }
    
    public SmsDao getPhotoService() {
        if (photoService == null)
            photoService = new SqliteUserDao();
        return photoService;
    }
    
    public UnitDao getAvatarService() {
        if (avatarService == null)
            avatarService = new UnitDaoImpl();
        return avatarService;
    }
    
    /**
     * Returns a DepartmentDao behind the MessageDao interface.
     */
    public MessageDao getLocationService() {
        if (locationService == null)
            locationService = new DepartmentDao();
        return locationService;
    }
    
    public SettingDao getPreferenceService() {
        if (preferenceService == null)
            preferenceService = new FriendGroupDao();
        return preferenceService;
    }
    
    /**
     * Names dao2.UserInfoDao in full because it is not among the imports; the object is typed as
     * SessionDao.
     */
    public SessionDao getSearchService() {
        if (searchService == null)
            searchService = new com.nd.android.u.cloud.dao2.UserInfoDao();
        return searchService;
    }
    
    public GroupDao getRequestService() {
        if (requestService == null)
            requestService = new GroupDaoImpl();
        return requestService;
    }
    
    public SequenceDao getDeviceService() {
        if (deviceService == null)
            deviceService = new TrafficStatDao();
        return deviceService;
    }
    
    /**
     * Returns the dao2 class MessageInfoDaoImpl as the dao package's MessageInfoDao interface.
     */
    public MessageInfoDao getTaskService() {
        if (taskService == null)
            taskService = new MessageInfoDaoImpl();
        return taskService;
    }
    
}
