/*
 * Builds a lazily loaded contact tree of TreeNode objects from remote class, teacher and unit
 * APIs. Each loader adds child or member nodes one level deeper than the given node (read count
 * plus one), links them both ways, registers each in AppDetailCache and each fetched user in
 * UserManager, then marks the node loaded with order 1 and propagates its counts. Every remote
 * call is tried up to three times. runAll splits a class node into three role sub-nodes in a fixed
 * order: classmates first, whose guardians it collects, then course teachers, then those
 * guardians.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.RoleInfo;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.cache.NameCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;

import java.util.ArrayList;
import java.util.List;

public class TreeSyncer {

    public static TreeSyncer instance = new TreeSyncer();

    private TreeSyncer() {
    }

    public static TreeSyncer getInstance() {
        return TreeSyncer.instance;
    }

    /**
     * Creates a role sub-node under node for the class, tagged with a RoleInfo holding type and
     * classId, and fills it by type: 1 loads classmates, 2 course teachers, 3 attaches the users
     * in list. Only type 1 returns a list (the classmates' guardians); other types return null.
     */
    public List runTask(TreeNode node, List list, int classId, int type) {
        List mlist = null;
        TreeNode _node =  new TreeNode();
        RoleInfo _roleinfo = new RoleInfo();
        _roleinfo.setRoleType(type);
        _roleinfo.setLevel(classId);
        _node.setExtraInfo(_roleinfo);
        _node.setReadCount(node.getReadCount() + 1);
        // The sub-node is marked loaded before its members are fetched; the loaders below mark it
        // loaded again when they finish.
        _node.setLoaded(true);
        _node.setUserId(classId);
        _node.setOrder(1);
        _node.setParent(node);
        node.addChild(_node);

        AppDetailCache.getInstance().putAppDetail(_node);

        switch (type){
            case 1:
            {
                mlist = loadChildren(_node,classId);
                break;
            }
            case 2:
            {
                loadByType(_node, classId) ;
                break;
            }
            case 3:
            {
                applyItems(_node,list,classId);
                break;
            }
            default:
                break;
        }
        return mlist;
    }
    /**
     * Loads the top level under a unit node: its departments, then its organisation units, each
     * added as a visible child. A request that fails all three tries throws HttpException, but the
     * finally block still marks node loaded and propagates counts, so children added before the
     * failure stay attached.
     */
    public void runSync(TreeNode node) throws HttpException{
        try {
            TargetKey _key = node.getKey();
            List<Department> _list = new ArrayList<Department>();
            // each request is tried up to three times
            for(int i=0; i<3;++i){
                try{
                    DataAccessFactory.getInstance().getTeacherApi().loadDepts(_list,_key.getUnitId(),-1,0,ChatSessionManager .getInstance().getConversationId().longValue(),0);
                    break;
                }catch (HttpException ex){
                    ex.printStackTrace();
                    // loadDepts fills the passed list, so partial results are dropped before the
                    // next try to keep them from being duplicated.
                    _list.clear();
                    // Attempts are 0, 1 and 2 and only a failure on attempt 2 is rethrown; e.g.
                    // failures on 0 and 1 followed by success on 2 end the loop normally.
                    if(i == 3-1)
                        throw  ex;
                }
            }

            // Each department becomes a visible, cached child one level below node, with its user
            // id set to the conversation id before the node is built from it.
            for (Department item:_list){
                item.setUserId(ChatSessionManager .getInstance().getConversationId().longValue());
                TreeNode node_ref = new TreeNode(item);
                node_ref.setVisible(true);
                node_ref.setReadCount(node.getReadCount() + 1);
                node.addChild(node_ref);
                node_ref.setParent(node);
                AppDetailCache.getInstance().putAppDetail(node_ref);
            }

            List<OrgUnit> unitList = null;
            for(int i=0; i<3;++i){
                try{
                    // Unlike the department request, a failed unit request is retried without
                    // printing the error.
                    unitList = DataAccessFactory.getInstance().getUnitApi().getUnitsByUid(0,_key.getUnitId());
                    break;
                }catch (HttpException ex){
                    if(i == 3-1)
                        throw  ex;
                }
            }
            if (unitList!=null){
                for (OrgUnit item:unitList){
                    item.setUid(ChatSessionManager .getInstance().getConversationId().longValue());
                    TreeNode node_ref = new TreeNode(item);
                    node_ref.setVisible(true);
                    node_ref.setReadCount(node.getReadCount() + 1);
                    node.addChild(node_ref);
                    node_ref.setParent(node);
                    AppDetailCache.getInstance().putAppDetail(node_ref);
                }
            }
            
        }catch (HttpException ex){
            throw ex;
        }finally {
            node.setOrder(1);
            node.setLoaded(true);
            node.propagateCount();
        }


    }


    /**
     * Order matters: the type-1 call returns the classmates' guardians, which the type-3 call then
     * attaches; the type-2 call in between loads course teachers.
     */
    public void runAll(TreeNode node,int classId) {
         List _list = runTask(node, null, classId, 1);
        runTask(node, null, classId, 2);
        runTask(node, _list, classId, 3);
    }

    /**
     * Adds each element of list, which must be an OapUser or the cast fails, as a member node with
     * manage id 3 under node, then finalises node; a null list still marks node loaded with
     * nothing added.
     */
    public void applyItems(TreeNode node, List list,  int classId) {
        if (list!=null){
            for(Object item:list){
                OapUser _user = (OapUser)item;
                _user.setOapUid(ChatSessionManager .getInstance().getConversationId().longValue());
                TreeNode _refnode = new TreeNode();
                _refnode.setFid(_user.getUid());
                _refnode.setUserId(classId);
                _refnode.setManageId(3);
                _refnode.setType(2);
                _user.setOapUid(ChatSessionManager.getInstance().getConversationId().longValue());
                UserManager.getInstance().putUser(_user.getUid(), _user);
                _refnode.setReadCount(node.getReadCount() + 1);
                _refnode.setUserId(classId);
                node.addMember(_refnode);
                _refnode.setParent(node);
                AppDetailCache.getInstance().putAppDetail(_refnode);
            }
        }
        node.setOrder(1);
        node.setLoaded(true);
        // Like the other role-node loaders, this also clears the ready flag, which runSync,
        // syncChildren and loadRoot leave alone.
        node.setReady(false);
        node.propagateCount();
    }

    /**
     * Loads the classmates of classId as manage-id-1 members of node and returns all their
     * guardians gathered into one list, never null. If every try fails, the HttpException is
     * printed rather than thrown and the empty list is returned.
     */
    public List loadChildren(TreeNode node, int classId) {
        List list1 = new ArrayList();
        List _list = null;
        try {
            for(int i=0; i<3;++i){
                try{
                    _list = DataAccessFactory.getInstance().getClassApi().loadMates(classId,ChatSessionManager .getInstance().getConversationId().longValue());
                    break;
                }catch (HttpException ex){
                    ex.printStackTrace();
                    if(i == 3-1)
                        throw  ex;
                }
            }

            if (_list!=null){
                for(Object item:_list){
                    OapUser _user = (OapUser)item;
                    _user.setOapUid(ChatSessionManager .getInstance().getConversationId().longValue());
                    // guardians are returned to the caller for the next pass
                    if (_user.getGuardians()!=null)
                        list1.addAll(_user.getGuardians());
                    TreeNode _refnode = new TreeNode();
                    _refnode.setFid(_user.getUid());
                    _refnode.setUserId(classId);
                    _refnode.setManageId(1);
                    _refnode.setType(2);
                    _user.setOapUid(ChatSessionManager .getInstance().getConversationId().longValue());
                    UserManager.getInstance().putUser(_user.getUid(), _user);
                    _refnode.setReadCount(node.getReadCount() + 1);
                    _refnode.setUserId(classId);
                    node.addMember(_refnode);
                    _refnode.setParent(node);
                    AppDetailCache.getInstance().putAppDetail(_refnode);

                }
            }
        } catch (HttpException ex) {
            try{ex.printStackTrace();}catch(Throwable th){
                throw  th;
            }
        } finally {
            // Runs on success and failure alike, so the node is marked loaded even when the
            // request gave up.
            node.setOrder(1);
            node.setLoaded(true);
            node.propagateCount();
            node.setReady(false);
        }
        return list1;
    }

    /**
     * Loads one department level under node: sub-departments for the key's unit and department,
     * then the department's users as member nodes. Failures after three tries are rethrown, with
     * the finally block still finalising node.
     */
    public void syncChildren(TreeNode node) throws HttpException {

        try {
            TargetKey _key = node.getKey();
            List<Department> _list = new ArrayList<Department>();
            for(int i=0; i<3;++i){
                try{
                    // Compared with runSync, this request passes the key's department id and a
                    // final flag of 1 instead of -1 and 0.
                    DataAccessFactory.getInstance().getTeacherApi().loadDepts(_list,_key.getUnitId(),_key.getDeptId(),0, ChatSessionManager .getInstance().getConversationId().longValue(),1);
                    break;
                }catch (HttpException ex){
                    ex.printStackTrace();
                    // As in runSync, partial results are cleared before the next try.
                    _list.clear();
                    if(i == 3-1)
                        throw  ex;
                }
            }

            for (Department item:_list){
                item.setUserId(ChatSessionManager .getInstance().getConversationId().longValue());
                TreeNode node_ref = new TreeNode(item);
                node_ref.setVisible(true);
                node_ref.setReadCount(node.getReadCount() + 1);
                node.addChild(node_ref);
                node_ref.setParent(node);
                AppDetailCache.getInstance().putAppDetail(node_ref);
            }
            List<OapUser>  _userList = null;
            for(int i=0; i<3;++i){
                try{
                    _userList = DataAccessFactory.getInstance().getUnitApi().getUnitsByUser(_key.getDeptId(), ChatSessionManager.getInstance().getConversationId());
                     break;
                }catch (HttpException ex){
                    ex.printStackTrace();
                   if(i == 3-1)
                       throw ex;
                }
            }
            if (_userList!=null){
                for (OapUser _user:_userList){
                    _user.setOapUid(ChatSessionManager.getInstance().getConversationId().longValue());
                    TreeNode node_ref = new TreeNode();
                    node_ref.setFid(_user.getUid());
                    node_ref.setDeptId(_key.getDeptId());
                    node_ref.setUnitId(_key.getUnitId());
                    node_ref.setType(2);
                    _user.setOapUid(ChatSessionManager.getInstance().getConversationId().longValue());
                    // This replaces the department id taken from the key a few lines above, so the
                    // member ends up with node's own department id.
                    node_ref.setDeptId(node.getDeptId());
                    UserManager.getInstance().putUser(_user.getUid(), _user);
                    node_ref.setReadCount(node.getReadCount() + 1);
                    node.addMember(node_ref);
                    node_ref.setParent(node);
                    AppDetailCache.getInstance().putAppDetail(node_ref);
                }
                node.propagateCount();

            }

        } catch (HttpException ex) {
            throw ex;
        } finally {
            node.setOrder(1);
            node.setLoaded(true);
            node.propagateCount();
        }
    }

    /**
     * Loads the classes of the logged-in user's unit as visible children of node; a request
     * failing all three tries is rethrown after the finally block finalises node.
     */
    public void loadRoot(TreeNode node) throws HttpException {
        try {
            List _list = null;
            for(int i=0; i<3;++i){
                try{
                    _list = DataAccessFactory.getInstance().getClassApi().loadClasses(ChatSessionManager.getInstance().getLoginInfo().getUnitId(),-1,ChatSessionManager .getInstance().getConversationId().longValue()) ;
                     break;
                }catch (HttpException ex){
                    ex.printStackTrace();
                    if(i == 3-1)
                        throw  ex;
                }
            }
            if (_list!=null){
                for(Object _info:_list){
                    ClassInfo _item = (ClassInfo)_info;
                    TreeNode node_ref = new TreeNode(_item);
                    _item.setId(ChatSessionManager.getInstance().getConversationId().longValue());
                    node_ref.setReadCount(node.getReadCount() + 1);
                    node.addChild(node_ref);
                    node_ref.setParent(node);
                    node_ref.setVisible(true);
                    AppDetailCache.getInstance().putAppDetail(node_ref);
                }
            }

        } catch (HttpException ex) {
            throw  ex;
        } finally {
            node.setOrder(1);
            node.setLoaded(true);
            node.propagateCount();
        }

    }

    /**
     * Loads the course teachers of classId as manage-id-2 members of node, caching each teacher's
     * extra info in NameCache under user and class. A request failing all three tries is only
     * printed, and node is still marked loaded and not ready.
     */
    public void loadByType(TreeNode node, int classId) {
        try{
            List _list = null;
            for(int i=0; i<3;++i){
                try{
                    _list = DataAccessFactory.getInstance().getClassApi().loadCourseTeachers(classId, ChatSessionManager.getInstance().getConversationId().longValue());
                    break;
                }catch (HttpException ex){if(i == 3-1)
                    throw  ex;
                }
            }
            if (_list!=null){
                for(Object item:_list){
                    OapUser _user = (OapUser)item;
                    _user.setOapUid(ChatSessionManager.getInstance().getConversationId().longValue());
                    NameCache.getInstance().putName(_user.getUid(), classId, _user.getExtraInfo());
                    NameCache.getInstance().putName(_user.getUid(), classId, _user.getExtraInfo());
                    TreeNode _refnode = new TreeNode();
                    _refnode.setFid(_user.getUid());
                    _refnode.setUserId(classId);
                    _refnode.setManageId(2);
                    _refnode.setType(2);
                    _user.setOapUid( ChatSessionManager .getInstance().getConversationId().longValue());
                    UserManager.getInstance().putUser(_user.getUid(), _user);
                    _refnode.setReadCount(node.getReadCount() + 1);
                    _refnode.setUserId(classId);
                    // The course id (the user's source flag) goes into the node key, so a teacher
                    // of several courses gets one node per course.
                    _refnode.setDeptId(_user.getSourceFlag());
                    node.addMember(_refnode);
                    _refnode.setParent(node);
                    AppDetailCache.getInstance().putAppDetail(_refnode);
                }
            }
        } catch (HttpException ex) {
            ex.printStackTrace();
        } finally {
            node.setOrder(1);
            node.setLoaded(true);
            node.setReady(false);
            node.propagateCount();
        }
    }
}
