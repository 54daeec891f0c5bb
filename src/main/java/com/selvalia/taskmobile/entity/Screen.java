/*
 * Wraps a response made of a status bean and a data bean whose list holds task entries, and
 * parcels only the data side. Screen writes retData as a nested Parcelable, RetDataBean writes its
 * task list as a typed list, and each TaskBean writes its own fields. retStatus is not written and
 * RetStatusBean is not Parcelable, so a Screen rebuilt from a parcel has a null status. Screen,
 * RetDataBean and TaskBean each declare only a Parcel constructor, so their instances come from
 * their CREATOR fields or from protected access in the same package or a subclass.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Screen implements Parcelable {

    private RetStatusBean retStatus;
    private RetDataBean retData;

    protected Screen(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored and resolves it with
        // this class loader. It yields null if null was written.
        retData = in.readParcelable(RetDataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags passes through to RetDataBean.writeToParcel, which does not use it.
        dest.writeParcelable(retData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Screen> CREATOR = new Creator<Screen>() {
        @Override
        public Screen createFromParcel(Parcel in) {
            return new Screen(in);
        }

        @Override
        public Screen[] newArray(int size) {
            return new Screen[size];
        }
    };

    public RetStatusBean getRetStatus() {
        return retStatus;
    }

    public void setRetStatus(RetStatusBean retStatus) {
        this.retStatus = retStatus;
    }

    public RetDataBean getRetData() {
        return retData;
    }

    public void setRetData(RetDataBean retData) {
        this.retData = retData;
    }

    /**
     * A plain holder with no Parcel support; its values are dropped when the enclosing Screen is
     * parcelled.
     */
    public static class RetStatusBean {

        private String retCode;
        private String errMsg;

        public String getRetCode() {
            return retCode;
        }

        public void setRetCode(String retCode) {
            this.retCode = retCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }

    public static class RetDataBean implements Parcelable {
        private List<TaskBean> task;

        protected RetDataBean(Parcel in) {
            // createTypedArrayList builds each element with TaskBean.CREATOR and no stored class
            // names, so reader and writer must agree on the element type. A null list written by
            // writeTypedList comes back as null, not as an empty list.
            task = in.createTypedArrayList(TaskBean.CREATOR);
        }

        public List<TaskBean> getTask() {
            return task;
        }

        public void setTask(List<TaskBean> task) {
            this.task = task;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(task);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RetDataBean> CREATOR = new Creator<RetDataBean>() {
            @Override
            public RetDataBean createFromParcel(Parcel in) {
                return new RetDataBean(in);
            }

            @Override
            public RetDataBean[] newArray(int size) {
                return new RetDataBean[size];
            }
        };

        public static class TaskBean implements Parcelable {

            private String taskId;
            private String owner_id;
            private String addressSetting;
            private String taskName;
            private boolean isCheck;
            private double minReward;
            private double maxReward;

            protected TaskBean(Parcel in) {
                taskId = in.readString();
                owner_id = in.readString();
                addressSetting = in.readString();
                taskName = in.readString();
                // isCheck travels as a single byte. True is written as 1 and read back as 1 != 0,
                // which gives true, while false goes as 0. Any non-zero byte reads as true.
                isCheck = in.readByte() != 0;
                // minReward and maxReward are read as doubles in the order written; swapping these
                // two reads would exchange the bounds of the range.
                minReward = in.readDouble();
                maxReward = in.readDouble();
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setIsCheck(boolean isCheck) {
                this.isCheck = isCheck;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(taskId);
                dest.writeString(owner_id);
                dest.writeString(addressSetting);
                dest.writeString(taskName);
                dest.writeByte((byte) (isCheck ? 1 : 0));
                dest.writeDouble(minReward);
                dest.writeDouble(maxReward);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<TaskBean> CREATOR = new Creator<TaskBean>() {
                @Override
                public TaskBean createFromParcel(Parcel in) {
                    return new TaskBean(in);
                }

                @Override
                public TaskBean[] newArray(int size) {
                    return new TaskBean[size];
                }
            };

            public String getTaskId() {
                return taskId;
            }

            public void setTaskId(String taskId) {
                this.taskId = taskId;
            }

            public String getOwner_id() {
                return owner_id;
            }

            public void setOwner_id(String owner_id) {
                this.owner_id = owner_id;
            }

            public String getAddressSetting() {
                return addressSetting;
            }

            public void setAddressSetting(String addressSetting) {
                this.addressSetting = addressSetting;
            }

            public String getTaskName() {
                return taskName;
            }

            public void setTaskName(String taskName) {
                this.taskName = taskName;
            }

            public double getMinReward() {
                return minReward;
            }

            public void setMinReward(double minReward) {
                this.minReward = minReward;
            }

            public double getMaxReward() {
                return maxReward;
            }

            public void setMaxReward(double maxReward) {
                this.maxReward = maxReward;
            }

        }
    }
}
