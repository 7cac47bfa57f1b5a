/*
 * Identifies a tree node by its type plus the id fields that matter for that type. TreeNode builds
 * these keys in getKey and stores them in its child and member lists, resolving them back to nodes
 * through a cache.
 */
package com.nd.android.cloud.bean;

import java.io.Serializable;

public class TargetKey implements Serializable {
	private int unitId;
	private int deptId;
	private long fid;
	private int type; // 0:机构,1:部门,2:用户,3：班级，4:分组
	private int classId;
	private int virtualId;
	private int extra;
	
	public TargetKey(){
	}
	public TargetKey(int unitId, int deptId, long fid, int classId, int virtualId, int type, int extra){
		this.unitId = unitId;
		this.deptId = deptId;
		this.fid = fid;
		this.type = type;
		this.classId = classId;
		this.virtualId = virtualId;
		this.extra = extra;
	}
	
	public int getUnitId() {
		return unitId;
	}
	public int getDeptId() {
		return deptId;
	}
	public long getFid() {
		return fid;
	}
	public int getType() {
		return type;
	}
	public int getClassId() {
		return classId;
	}
	public int getVirtualId() {
		return virtualId;
	}
	/** The target id of the node (TreeNode.getTargetId), kept in the class id slot. */
	public int getId() {
		return classId;
	}

	/**
	 * Keys of different types are never equal. Type 2 compares fid, department, extra and the
	 * class id slot; type 4 compares the virtual id and the class id slot. Each other listed type
	 * compares one id, and any unlisted type is never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if ( o instanceof TargetKey){
			TargetKey n = (TargetKey) o;
			if ( n.type != this.type)
				return false;
			switch ( this.type){
			case 0: 
				return unitId == n.unitId;
			case 1:
				return deptId == n.deptId;
			case 2:
				return fid == n.fid && deptId == n.deptId && extra == n.extra && classId == n.classId;
			case 3:
				return classId == n.classId;
			case 4:
				return virtualId == n.virtualId && classId == n.classId;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return type;
	}
	@Override
	public String toString() {
		return String.format("unitid=%s,deptid=%s,fid=%s,classid=%s,virtualid=%s,type=%s", this.unitId,this.deptId,this.fid,this.classId,this.virtualId,this.type);
	}
}
