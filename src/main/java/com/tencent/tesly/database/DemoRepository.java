/*
 * Wraps the DAOs of DatabaseHelper in per-table methods that query, save and delete users,
 * downloaded tasks, task states, points, gifts, bug codes, golden bugs and bulletins. The
 * constructor obtains all nine DAOs once, and a DAO that fails to load is logged and left null.
 * Each data method catches SQLException itself. On failure, queries return null
 * (queryUserDoneTaskData returns an empty list), while saves and deletes simply do nothing, so
 * callers must check results for null. Several save methods build the String primary key by
 * joining an openid with a task or gift id, and the matching lookups must join the parts in the
 * same order.
 */
package com.tencent.tesly.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.tencent.tesly.model.BulletinData;
import com.tencent.tesly.model.GiftItemData;
import com.tencent.tesly.model.GoldenBugsData;
import com.tencent.tesly.model.PersonalTaskInfo;
import com.tencent.tesly.model.PointSortedData;
import com.tencent.tesly.model.TaskInfo;
import com.tencent.tesly.model.TaskStateData;
import com.tencent.tesly.model.UserBugsData;
import com.tencent.tesly.model.UserData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DemoRepository {

    private static final String LOG_TAG = "DemoRepository";
    private Dao<UserData, String> UserDao;
    private Dao<TaskInfo, String> TaskInfoDao;
    private Dao<PointSortedData, String> PointSortedDao;
    private Dao<PersonalTaskInfo, String> PersonalTaskInfoDao;
    private Dao<TaskStateData, String> TaskStateDataDao;
    private Dao<GiftItemData, String> GiftItemDataDao;
    private Dao<UserBugsData, String> UserBugsDataDao;
    private Dao<GoldenBugsData, String> GoldenBugsDataDao;
    private Dao<BulletinData, String> BulletinDataDao;

    /**
     * Every field is still null at this point, so each private getter always asks the helper. The
     * helper caches its DAOs, so repositories built on the same helper share DAO instances until
     * helper.close().
     */
    public DemoRepository(DatabaseHelper helper) {
        this.UserDao = getUserDao(helper);
        this.TaskInfoDao = getTaskInfoDao(helper);
        this.PointSortedDao = getPointSortedDao(helper);
        this.PersonalTaskInfoDao = getPersonalTaskInfoDao(helper);
        this.TaskStateDataDao = getTaskStateDataDao(helper);
        this.GiftItemDataDao = getGiftItemDataDao(helper);
        this.UserBugsDataDao = getUserBugsDataDao(helper);
        this.GoldenBugsDataDao = getGoldenBugsDataDao(helper);
        this.BulletinDataDao = getBulletinDataDao(helper);
    }

    /**
     * Returns the field if it is already set; otherwise asks the helper. On SQLException it logs
     * the error and returns null. The eight getters below follow the same steps.
     */
    private Dao<BulletinData, String> getBulletinDataDao(DatabaseHelper helper) {
    	   if (BulletinDataDao == null) {
               try {
            	   BulletinDataDao = helper.getBulletinDataDao();
               } catch (SQLException e) {
                   Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
                   e.printStackTrace();
               }
           }
           return BulletinDataDao;
	}

	private Dao<GiftItemData, String> getGiftItemDataDao(DatabaseHelper helper) {
 	   if (GiftItemDataDao == null) {
            try {
         	   GiftItemDataDao = helper.getGiftItemDataDao();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return GiftItemDataDao;
	}

    private Dao<GoldenBugsData, String> getGoldenBugsDataDao(DatabaseHelper helper) {
    	   if (GoldenBugsDataDao == null) {
               try {
            	   GoldenBugsDataDao = helper.getGoldenBugsDataDao();
               } catch (SQLException e) {
                   Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
                   e.printStackTrace();
               }
           }
           return GoldenBugsDataDao;
	}

	private Dao<PersonalTaskInfo, String> getPersonalTaskInfoDao(DatabaseHelper helper) {
     	   if (PersonalTaskInfoDao == null) {
               try {
            	   PersonalTaskInfoDao = helper.getPersonalTaskInfoDao();
               } catch (SQLException e) {
                   Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
                   e.printStackTrace();
               }
           }
           return PersonalTaskInfoDao;
   }

   private Dao<PointSortedData, String> getPointSortedDao(DatabaseHelper helper) {
       if (PointSortedDao == null) {
          try {
       	        PointSortedDao = helper.getPointSortedDao();
          } catch (SQLException e) {
              Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
              e.printStackTrace();
          }
        }
        return PointSortedDao;
	}
    
    private Dao<TaskInfo, String> getTaskInfoDao(DatabaseHelper helper) {
        if (TaskInfoDao == null) {
            try {
                TaskInfoDao = helper.getTaskInfoDao();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return TaskInfoDao;
    }

    private Dao<TaskStateData, String> getTaskStateDataDao(DatabaseHelper helper) {
        if (TaskStateDataDao == null) {
            try {
            	TaskStateDataDao = helper.getTaskStateDataDao();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return TaskStateDataDao;
    }
    
    private Dao<UserBugsData, String> getUserBugsDataDao(DatabaseHelper helper) {
        if (UserBugsDataDao == null) {
            try {
            	UserBugsDataDao = helper.getUserBugsDataDao();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return UserBugsDataDao;
    }

    private Dao<UserData, String> getUserDao(DatabaseHelper helper) {
        if (UserDao == null) {
            try {
                UserDao = helper.getUserDao();
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Unable to load DAO: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return UserDao;
    }
    
    
    // 删除所有赠品信息
    public void deleteAllGiftItemData(String openid) {
        try {
            // Deletion takes two steps. queryForEq first loads into memory every row whose openid
            // column equals the argument, and delete then removes exactly those rows.
            GiftItemDataDao.delete(GiftItemDataDao.queryForEq("openid", openid));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
	
    // 删除所有个人任务信息
    public void deleteAllPersonalTaskInfo(String openid) {
        try {
            PersonalTaskInfoDao.delete(PersonalTaskInfoDao.queryForEq("openid", openid));
        } catch (SQLException e) {
            e.printStackTrace(); 
        }
    }
    
    // 删除所有用户积分信息
    public void deleteAllPointSortedData() {
        try {
            // queryForAll selects every row, so this empties the whole points table no matter
            // which user the rows belong to.
            PointSortedDao.delete(PointSortedDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    // 删除所有下载的tesly任务
    public void deleteAllTaskInfoData(String openid) {
        try {
            TaskInfoDao.delete(TaskInfoDao.queryForEq("openid", openid));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Filters on the id column rather than openid, so it removes at most one row. The key order
     * matches saveOrUpdateTaskInfoData and queryTaskInfoData.
     */
    public void deleteAllTaskInfoData(String openid, String taskIdStr) {
    	try {
    		// Matches the single row whose id is taskIdStr followed by openid. For example, "u1"
    		// and "7" give "7u1".
    		TaskInfoDao.delete(TaskInfoDao.queryForEq("id", taskIdStr+openid));
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    }

    // 删除所有用户兑换码信息
    public void deleteAllUserBugsData(String openid) {
        try {
            UserBugsDataDao.delete(UserBugsDataDao.queryForEq("openid", openid));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    // 删除所有本地的公告信息
    public void deleteBulletinBoardData() {
        try {
            // Like deleteGoldenBugsData below, this reads all rows and deletes them, clearing the
            // table for every user.
            BulletinDataDao.delete(BulletinDataDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    // 删除所有本地的虫子任务信息
    public void deleteGoldenBugsData() {
        try {
            GoldenBugsDataDao.delete(GoldenBugsDataDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The raw DAO accessors here and at the end of the class return the instances loaded in the
     * constructor; any of them is null if the helper failed to provide it.
     */
    public Dao<GiftItemData, String> giftItemDataDao() {
        return this.GiftItemDataDao;
    }
	
    public Dao<GoldenBugsData, String> goldenBugsDataDao() {
        return this.GoldenBugsDataDao;
    }
	
    public Dao<BulletinData, String> goldenBulletinDataDao() {
        return this.BulletinDataDao;
	}
    
    public Dao<PersonalTaskInfo, String> personalTaskInfoDao() {
        return this.PersonalTaskInfoDao;
    }
    public Dao<PointSortedData, String> pointSortedDao() {
        return this.PointSortedDao;
    }
    
    // 查询所有公告信息
	public List<BulletinData> queryAllBulletinData() {
		List<BulletinData> dataList = null;
        try {
        	// A failed query leaves dataList null. An empty table instead yields an empty list
        	// from queryForAll, so callers can tell the two cases apart.
        	dataList = BulletinDataDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dataList;
	}
	
    // 查询所有赠品信息
	public List<GiftItemData> queryAllGiftItemData(String openid) {
		List<GiftItemData> dataList = null;
        try {
        	// On failure this returns null without logging anything. The same holds for the other
        	// openid-filtered queries whose catch blocks are empty.
        	dataList = GiftItemDataDao.queryForEq("openid", openid);
        } catch (SQLException e) {
        }
        return dataList;
	}

    // 查询所有本地的虫子任务信息
	public List<GoldenBugsData> queryAllGoldenBugsData() {
		List<GoldenBugsData> dataList = null;
        try {
        	dataList = GoldenBugsDataDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dataList;
	}

	// 查询所有用户兑换码信息
	public List<UserBugsData> queryAllUserBugsData(String openid) {
		List<UserBugsData> dataList = null;
        try {
        	dataList = UserBugsDataDao.queryForEq("openid", openid);
        } catch (SQLException e) {
        }
        return dataList;
	}
	
	// 查询某个公告信息
	public BulletinData queryBulletinData(String id) {
		BulletinData bulletinData = null;
		try {
			// queryForId also returns null when no row has this id, so a null result means either
			// a missing row or a failed query.
			bulletinData = BulletinDataDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bulletinData;
	}

	// 查询某个赠品信息
	public GiftItemData queryGiftItemData(String id) {
		GiftItemData giftItemData = null;
		try {
			giftItemData = GiftItemDataDao.queryForId(id);
		} catch (SQLException e) {
		}
		return giftItemData;
	}

	// 查询某个虫子任务信息
	public GoldenBugsData queryGoldenBugsData(String id) {
		GoldenBugsData goldenBugsData = null;
		try {
			goldenBugsData = GoldenBugsDataDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return goldenBugsData;
	}

    public PersonalTaskInfo queryIdPersonalTaskInfo(String id) {
        PersonalTaskInfo personalTaskInfo = null;
        try {
      	  personalTaskInfo = PersonalTaskInfoDao.queryForId(id);
        } catch (SQLException e) {
        }
      return personalTaskInfo;
  }

    public TaskInfo queryIdTaskInfoData(String id) {
        TaskInfo taskInfo = null;
        try {
      	  taskInfo = TaskInfoDao.queryForId(id);
        } catch (SQLException e) {
        }
      return taskInfo;
    }

	// 查询某个Bug兑换码
    public UserBugsData queryIdUserBugsData(String id) {
        UserBugsData userBugsData = null;
        try {
      	  userBugsData = UserBugsDataDao.queryForId(id);
        } catch (SQLException e) {
        }
      return userBugsData;
    }


	// 查询最新的公告信息
	public BulletinData queryMaxBulletinData() {
		BulletinData bulletinData = null;
        try {
        	QueryBuilder<BulletinData, String> queryBuilder = BulletinDataDao.queryBuilder();
        	// Sorting descending on bulletintime and keeping one row yields the newest bulletin.
        	// queryForFirst returns null when the table is empty.
        	queryBuilder.orderBy("bulletintime", false);
        	queryBuilder.limit(1);
        	
  	  	  bulletinData = BulletinDataDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
      return bulletinData;
	}
	
	// 查询最新的赠品信息
	public GiftItemData queryMaxGiftItemData() {
		GiftItemData giftItemData = null;
        try {
        	QueryBuilder<GiftItemData, String> queryBuilder = GiftItemDataDao.queryBuilder();
        	// Same newest-first technique as queryMaxBulletinData, ordered by the giftupdatedate
        	// column.
        	queryBuilder.orderBy("giftupdatedate", false);
        	queryBuilder.limit(1);
        	
  	  	  giftItemData = GiftItemDataDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
      return giftItemData;
	}
	
	// 查询最新的虫子任务信息
	public GoldenBugsData queryMaxGoldenBug() {
		GoldenBugsData goldenBugsData = null;
        try {
        	QueryBuilder<GoldenBugsData, String> queryBuilder = GoldenBugsDataDao.queryBuilder();
        	// Same newest-first technique, ordered by the create_time column.
        	queryBuilder.orderBy("create_time", false);
        	queryBuilder.limit(1);
        	
  	  	  goldenBugsData = GoldenBugsDataDao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
      return goldenBugsData;
	}

    // 查询个人任务信息
	public List<PersonalTaskInfo> queryPersonalTaskInfo(String openid) {
        List<PersonalTaskInfo> dataList = null;
        try {
      	  dataList = PersonalTaskInfoDao.queryForEq("openid", openid);
        } catch (SQLException e) {
        }
      return dataList;
	}

    // 按字段查询个人任务信息
	public List<PersonalTaskInfo> queryPersonalTaskInfo(String feildName, String feildValue) {
        List<PersonalTaskInfo> dataList = null;
        try {
      	  // feildName must name a column of the PersonalTaskInfo table, and it is matched against
      	  // feildValue for equality.
      	  dataList = PersonalTaskInfoDao.queryForEq(feildName, feildValue);
        } catch (SQLException e) {
        }
      return dataList;
	}
	
	public List<PointSortedData> querySortedData(long count) {
        // The builder is created outside the try block, so only a failure of query() is caught
        // here.
        QueryBuilder<PointSortedData, String> pointSortedBuilder = PointSortedDao.queryBuilder();
        List<PointSortedData> dataList = null;
        try {
            // Sorts descending by taskPoint and keeps count rows. For example, count 10 returns
            // the ten rows with the highest points. Long.valueOf boxes the count for limit(Long).
            dataList = pointSortedBuilder.orderBy("taskPoint", false).limit(Long.valueOf(count)).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    // 查询某个下载Tesly任务
    public TaskInfo queryTaskInfoData(String openid, String taskId) {
        TaskInfo taskInfo = null;
        try {
      	  // The key is taskId followed by openid.
      	  taskInfo = TaskInfoDao.queryForId(taskId+openid);
        } catch (SQLException e) {
        }
      return taskInfo;
    }

    // 查询下载的Tesly任务信息
    public List<TaskInfo> queryTaskInfoData(String openid) {
        List<TaskInfo> dataList = null;
        try {
      	  dataList = TaskInfoDao.queryForEq("openid", openid);
        } catch (SQLException e) {
        }
      return dataList;
    }

    
    // 查询某个Tesly任务的状态
    public TaskStateData queryTaskStateData(String openid, String taskid) {
        TaskStateData taskStateData = null;
        try {
      	  // Here the key is openid followed by taskid, the reverse of the TaskInfo key. For
      	  // example, "u1" and "7" give "u17", matching saveOrUpdateTaskStateData.
      	  taskStateData = TaskStateDataDao.queryForId(openid+taskid);
        } catch (SQLException e) {
        }
      return taskStateData;
    }
	
    // 通过openid查询用户信息
    public UserData queryUserData(String openid) {
        UserData data = null;
        try {
      	    // UserData rows are keyed by the openid itself, with nothing appended.
      	    data = UserDao.queryForId(openid);
        } catch (SQLException e) {
        	Log.e("kaka", "catch (SQLException e)");	
        }
      return data;
    }
    
    // 按uid,state查询用户的已完成的任务或代办任务
    public List<String[]> queryUserDoneTaskData(int user_id, String state) {
		List<String[]> dataList = null;
        try {
        	// Raw SQL on the TaskInfo table. user_id is written into the text as a number, while
        	// state is bound to the ? placeholder. Each result row is a String array in the order
        	// taskId, name, task_type, taskPoint, brief, state.
        	GenericRawResults<String[]> rawResults = TaskInfoDao.queryRaw("select taskId, name, task_type, taskPoint, brief, state " +
    				"from TaskInfo where (user_id = " + user_id + " and state = ?)", state); 
			// getResults reads every matching row into memory at once.
			dataList = rawResults.getResults();            
        	String[] strs = rawResults.getColumnNames();
        	// Logs each column name with its index at debug level, for example "0--taskId".
        	for(int m = 0; m < strs.length; m++) {
        		Log.d("database--", m+"--"+strs[m].toString());
        	}
        } catch (SQLException e) {
            e.printStackTrace();
            // On failure this returns an empty list, not null, unlike the other query methods in
            // this class.
            dataList = new ArrayList<String[]>();
        }
        return dataList;
    }

	    // 保存或者更新公告信息
		public void saveOrUpdateBulletinData(BulletinData data) {
	        try {
				// Bulletin, golden bug, point, bug code and user rows are saved under whatever id
				// the caller has already set. createOrUpdate inserts a new row or updates the row
				// with that id.
				BulletinDataDao.createOrUpdate(data);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	    // 保存或者更新赠品信息
		public void saveOrUpdateGiftItemData(GiftItemData data) {
	        try {
	        	// The gift key is giftid followed by openid. For example, gift "g3" for user "u1"
	        	// gives "g3u1", so one gift stored for two users makes two rows. The caller's
	        	// object is changed in place.
	        	data.setId(data.getGiftid() + data.getOpenid());
				GiftItemDataDao.createOrUpdate(data);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	    // 保存或者更新虫子任务信息
		public void saveOrUpdateGoldenBugsData(GoldenBugsData data) {
	        try {
				GoldenBugsDataDao.createOrUpdate(data);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	
	    // 保存或者更新个人任务信息
		public void saveOrUpdatePersonalTask(PersonalTaskInfo data) {
	        try {
	        	// The personal task key is openid followed by taskid, for example "u1" and "7"
	        	// give "u17". queryIdPersonalTaskInfo must be given a key built this way.
	        	data.setId(data.getOpenid()+data.getTaskid());
				PersonalTaskInfoDao.createOrUpdate(data);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	
	    // 保存或者更新积分信息
		public void saveOrUpdatePointSortedData(PointSortedData data) {
	        try {
				PointSortedDao.createOrUpdate(data);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	
	    // 保存或者更新下载的Tesly任务
	    public void saveOrUpdateTaskInfoData(TaskInfo data) {
	        try {
	        	// The key is taskId followed by openid, for example "7u1". This is the order that
	        	// queryTaskInfoData and the two-argument deleteAllTaskInfoData rebuild.
	        	data.setId(data.getTaskId()+data.getOpenid());
	      	  	TaskInfoDao.createOrUpdate(data);
	        } catch (SQLException e) {
	        	e.printStackTrace();
	        }
	    }



	    // 保存或者更新Tesly任务的状态
	    public void saveOrUpdateTaskStateData(TaskStateData data) {
	        try {
	        	// The key is openid followed by taskid, the order queryTaskStateData uses. The
	        	// next line prints the same joined key to standard output.
	        	data.setId(data.getOpenid()+data.getTaskid());
	        	System.out.println("====="+data.getOpenid()+data.getTaskid());
	      	    TaskStateDataDao.createOrUpdate(data);
	        } catch (SQLException e) {
	        	e.printStackTrace();
	        }
	    }
	    
	    // 保存或更新用户兑换码信息
	    public void saveOrUpdateUserBugsData(UserBugsData data) {
	        try {
	      	  	UserBugsDataDao.createOrUpdate(data);
	        } catch (SQLException e) {
	        	e.printStackTrace();
	        }
	    }
		
	    // 保存或者更新用户信息
		public void saveOrUpdateUserData(UserData data) {
	        try {
				UserDao.createOrUpdate(data);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	

    public Dao<TaskInfo, String> taskInfoDao() {
        return this.TaskInfoDao;
    }

    public Dao<TaskStateData, String> taskStateDataDao() {
        return this.TaskStateDataDao;
    }
    
    public Dao<UserBugsData, String> userBugsDataDao() {
        return this.UserBugsDataDao;
    }

    public Dao<UserData, String> userDao() {
        return this.UserDao;
    }

}
