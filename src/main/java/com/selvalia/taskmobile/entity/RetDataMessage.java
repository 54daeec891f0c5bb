/*
 * Holds one response payload as a flat set of optional String fields, each with plain accessors,
 * and copies itself through an Android Parcel so it can be passed between components. The private
 * Parcel constructor, called only from CREATOR, reads the fields back in exactly the order
 * writeToParcel writes them, because a Parcel carries a sequence of values with no field names.
 * Thirty-nine fields take part in that round trip. The others exist only on the original object,
 * so a copy rebuilt from a parcel has them null.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RetDataMessage implements Parcelable {
    /**
     * Every field is a String, including ones whose comments describe counts, like count and
     * bookcount, so a caller doing arithmetic has to parse the text and handle null or non-numeric
     * values itself.
     */
    private String message;
    private String uid;
    private String strFreezeGold;
    private String nickName;
    private String zFBName;
    private String realName;
    private String strExchangeCash;
    private String strCredit;
    private String strTotalGlod;
    private String phone;
    private String sex;
    private String birthday;
    private String email;
    private String personalIncome;
    private String familyIncome;
    private String schooling;
    private String marrige;
    private String car;
    private String child;
    private String exchangeTime;
    private String photo;
    private String downloadURL;
    private String upgradeStatus;
    private String version;
    private String amount;   //充值记录

    private String count;//份数

    private String mms;//短彩信

    private String sms;//短信


    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    /**
     * today is the last string written and read in the parcel, so any field added to the round
     * trip after it must be appended at the end of both lists.
     */
    private String today;//抢下审核

    public String getMytaskedit() {
        return mytaskedit;
    }

    public void setMytaskedit(String mytaskedit) {
        this.mytaskedit = mytaskedit;
    }

    /**
     * In the parcel, mytaskedit sits between myFailure and myQualified, not near where it is
     * declared.
     */
    private String mytaskedit;//审核中


    /**
     * freezepaidou is the second-to-last string in the parcel, just before today.
     */
    private String freezepaidou;  //冻结的豆子数量

    public String getFreezepaidou() {
        return  freezepaidou;
    }

    public void setFreezepaidou(String freezepaidou) {
        this.freezepaidou = freezepaidou;
    }

    /**
     * jobnum, qualityIndex, identitystatus, paidou, year and bookcount are not written to the
     * parcel, so they are always null in any copy rebuilt from one.
     */
    private String jobnum;//任务编号

    private String qualityIndex;//质检指数

    private String identitystatus;//实名认证状态
    private String paidou;


    private String year;//年份

    private String bookcount;//任务总数

    /**
     * These six getters have no matching setters, and nothing in this class assigns the fields. On
     * an object from the no-arg constructor they return null unless the private fields are filled
     * by some means other than the methods shown.
     */
    public String getJobnum() {
        return jobnum;
    }

    public String getQualityIndex() {
        return qualityIndex;
    }

    public String getIdentitystatus() {
        return identitystatus;
    }

    public String getPaidou() {
        return paidou;
    }

    public String getYear() {
        return year;
    }

    public String getBookcount() {
        return bookcount;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    private String serverTime;//服务器时间

    /**
     * isHasBeenBook is kept as a String rather than a boolean, so callers test its text, not a
     * flag.
     */
    private String isHasBeenBook;

    public String getIsHasBeenBook() {
        return isHasBeenBook;
    }

    public void setIsHasBeenBook(String isHasBeenBook) {
        this.isHasBeenBook = isHasBeenBook;
    }

    /**
     * recommendedCode and recommendCode (below) are separate fields with separate accessors and
     * separate parcel slots, recommendCode first, then recommendedCode. Setting one leaves the
     * other unchanged.
     */
    private String recommendedCode;

    public String getRecommendedCode() {
        return recommendedCode;
    }

    public void setRecommendedCode(String recommendedCode) {
        this.recommendedCode = recommendedCode;
    }

    public String getMyFailure() {
        return myFailure;
    }

    public void setMyFailure(String myFailure) {
        this.myFailure = myFailure;
    }

    private String myFailure;

    public String getMyQualified() {
        return myQualified;
    }

    public void setMyQualified(String myQualified) {
        this.myQualified = myQualified;
    }

    private String myQualified;

    public String getMyPending() {
        return myPending;
    }

    public void setMyPending(String myPending) {
        this.myPending = myPending;
    }

    private String myPending;

    private String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    private String recommendCode;

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }
    public String getMms() {
        return mms;
    }

    public void setMms(String mms) {
        this.mms = mms;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }



    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }



    /**
     * Returns the same CREATOR instance declared below and adds no behaviour beyond reading that
     * field.
     */
    public static Creator<RetDataMessage> getCreator() {
        return CREATOR;
    }

    /**
     * Android looks up a public static field named CREATOR when unparcelling, so its name and
     * modifiers must stay as they are. createFromParcel delegates to the private constructor, and
     * newArray only allocates an array of nulls.
     */
    public static final Creator<RetDataMessage> CREATOR = new Creator<RetDataMessage>() {
        @Override
        public RetDataMessage createFromParcel(Parcel in) {
            return new RetDataMessage(in);
        }

        @Override
        public RetDataMessage[] newArray(int size) {
            return new RetDataMessage[size];
        }
    };

    /**
     * Leaves every field null; values come only from the setters or from the Parcel constructor.
     */
    public RetDataMessage() {
    }

    /**
     * Each readString consumes the next string in the parcel whatever its name, so this list must
     * match writeToParcel entry for entry. Example: if writeToParcel wrote a new field between sms
     * and recommendCode but this constructor did not read it, recommendCode would get the new
     * value and recommendedCode would get recommendCode's. Every later field would shift one
     * place, ending with today holding freezepaidou's value.
     */
    private RetDataMessage(Parcel in) {
        message = in.readString();
        uid = in.readString();
        strFreezeGold = in.readString();
        nickName = in.readString();
        zFBName = in.readString();
        realName = in.readString();
        strExchangeCash = in.readString();
        strCredit = in.readString();
        strTotalGlod = in.readString();
        phone = in.readString();
        sex = in.readString();
        birthday = in.readString();
        email = in.readString();
        personalIncome = in.readString();
        familyIncome = in.readString();
        schooling = in.readString();
        marrige = in.readString();
        car = in.readString();
        child = in.readString();
        exchangeTime = in.readString();
        photo = in.readString();
        downloadURL = in.readString();
        upgradeStatus = in.readString();
        version = in.readString();
        amount = in.readString();
        count = in.readString();
        mms = in.readString();
        sms = in.readString();
        recommendCode = in.readString();
              recommendedCode = in.readString();
         // updateStatus is declared near the end of the class but occupies this slot in the
         // parcel, between recommendedCode and myFailure. Only the parcel order has to stay
         // matched, not the declaration order.
         updateStatus = in.readString();
        myFailure = in.readString();
        mytaskedit = in.readString();
        myQualified = in.readString();
        myPending = in.readString();
        serverTime = in.readString();
        isHasBeenBook = in.readString();
        freezepaidou =  in.readString();

        today =  in.readString();




    }

    /**
     * Writes the same 39 strings in the same order the Parcel constructor reads them, and flags is
     * ignored. Parcel.writeString accepts null and readString returns it as null, so unset fields
     * survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(uid);
        dest.writeString(strFreezeGold);
        dest.writeString(nickName);
        dest.writeString(zFBName);
        dest.writeString(realName);
        dest.writeString(strExchangeCash);
        dest.writeString(strCredit);
        dest.writeString(strTotalGlod);
        dest.writeString(phone);
        dest.writeString(sex);
        dest.writeString(birthday);
        dest.writeString(email);
        dest.writeString(personalIncome);
        dest.writeString(familyIncome);
        dest.writeString(schooling);
        dest.writeString(marrige);
        dest.writeString(car);
        dest.writeString(child);
        dest.writeString(exchangeTime);
        dest.writeString(photo);
        dest.writeString(downloadURL);
        dest.writeString(upgradeStatus);
        dest.writeString(version);
        dest.writeString(amount);
        dest.writeString(count);
        dest.writeString(mms);
        dest.writeString(sms);
        dest.writeString(recommendCode);

        dest.writeString(recommendedCode);
        dest.writeString(updateStatus);
        dest.writeString(myFailure);
        dest.writeString(mytaskedit);
        dest.writeString(myQualified);
        dest.writeString(myPending);
        dest.writeString(serverTime);
        dest.writeString(isHasBeenBook);
        dest.writeString(freezepaidou);
        dest.writeString(today);
    }

    /**
     * Returns 0 because nothing written is a file descriptor; the parcel holds only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    //版本更新字段:
    private String updateStatus; //是否更新


    /**
     * getUpdateStatus and getUpgradeStatus read two distinct fields, each with its own parcel
     * slot, so they can hold different values.
     */
    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(String upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * level, cost and lowest have getters and setters but are not written to the parcel, so they
     * are null in any copy made by CREATOR.
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getLowest() {
        return lowest;
    }

    public void setLowest(String lowest) {
        this.lowest = lowest;
    }

    //兑换的实物等级

    private String level;
    private String cost;
    private String lowest;


    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * strFreezeGold and freezepaidou are separate fields in different parcel slots, third and
     * thirty-eighth.
     */
    public String getStrFreezeGold() {
        return strFreezeGold;
    }

    public void setStrFreezeGold(String strFreezeGold) {
        this.strFreezeGold = strFreezeGold;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getzFBName() {
        return zFBName;
    }

    public void setzFBName(String zFBName) {
        this.zFBName = zFBName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getStrExchangeCash() {
        return strExchangeCash;
    }

    public void setStrExchangeCash(String strExchangeCash) {
        this.strExchangeCash = strExchangeCash;
    }

    public String getStrCredit() {
        return strCredit;
    }

    public void setStrCredit(String strCredit) {
        this.strCredit = strCredit;
    }

    public String getStrTotalGlod() {
        return strTotalGlod;
    }

    public void setStrTotalGlod(String strTotalGlod) {
        this.strTotalGlod = strTotalGlod;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPersonalIncome() {
        return personalIncome;
    }

    public void setPersonalIncome(String personalIncome) {
        this.personalIncome = personalIncome;
    }

    public String getFamilyIncome() {
        return familyIncome;
    }

    public void setFamilyIncome(String familyIncome) {
        this.familyIncome = familyIncome;
    }

    public String getSchooling() {
        return schooling;
    }

    public void setSchooling(String schooling) {
        this.schooling = schooling;
    }

    public String getMarrige() {
        return marrige;
    }

    public void setMarrige(String marrige) {
        this.marrige = marrige;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    /**
     * exchangeTime is the twentieth string in the parcel, after child and before photo.
     */
    public String getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }
}
