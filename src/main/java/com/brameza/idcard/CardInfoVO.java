/*
 * Plain data holder for one read identity card: name, sex, nation, birthday, address, card number,
 * issuing office, validity, a photo field and a photo file name. The reader in this package fills
 * it through the ten-argument constructor after a successful read and hands it to the success
 * callback.
 */
package com.brameza.idcard;

public class CardInfoVO
{
	private String realName; // 姓名
	/**
	 * Holds a code string rather than the card's text: the reader stores "1" when the card's sex
	 * string is empty and "0" otherwise.
	 */
	private String sex; // 性别
	private String nation; // 民族
	private String birthday; // 生日
	private String birthAdress; // 地址
	private String identityCardId; // 身份证号
	private String agency; // 发证机关
	/**
	 * The reader builds this as the start and end of validity joined by "-".
	 */
	private String expire; // 有效期
	/**
	 * The reader always passes "" here; the photo itself goes to a file named in headImgPath.
	 */
	private String bitmap; //头像
	/**
	 * A bare file name inside AppPaths.imageDir, not a full path; empty when the photo could not
	 * be saved.
	 */
	private String headImgPath;

	 public CardInfoVO() {

	 }
	/**
	 * Leaves headImgPath null.
	 */
	public CardInfoVO(String realName, String sex, String nation,
			String birthday, String birthAdress, String identityCardId,
			String agency, String expire,String bitmap) {
		super();
		this.realName = realName;
		this.sex = sex;
		this.nation = nation;
		this.birthday = birthday;
		this.birthAdress = birthAdress;
		this.identityCardId = identityCardId;
		this.agency = agency;
		this.expire = expire;
		this.bitmap = bitmap;
	}

	public CardInfoVO(String realName, String sex, String nation,
					  String birthday, String birthAdress, String identityCardId,
					  String agency, String expire, String bitmap, String headImgPath) {
		super();
		this.realName = realName;
		this.sex = sex;
		this.nation = nation;
		this.birthday = birthday;
		this.birthAdress = birthAdress;
		this.identityCardId = identityCardId;
		this.agency = agency;
		this.expire = expire;
		this.bitmap = bitmap;
		this.headImgPath = headImgPath;
	}

	public String getHeadImgPath() {
		return headImgPath;
	}

	public void setHeadImgPath(String headImgPath) {
		this.headImgPath = headImgPath;
	}

	public String getBitmap() {
		return bitmap;
	}
	public void setBitmap(String bitmap) {
		this.bitmap = bitmap;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName)
	{
		this.realName = realName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getBirthAdress() {
		return birthAdress;
	}
	public void setBirthAdress(String birthAdress) {
		this.birthAdress = birthAdress;
	}
	public String getIdentityCardId() {
		return identityCardId;
	}
	public void setIdentityCardId(String identityCardId) {
		this.identityCardId = identityCardId;
	}
	public String getAgency() {
		return agency;
	}
	public void setAgency(String agency)
	{
		this.agency = agency;
	}
	public String getExpire() {
		return expire;
	}
	public void setExpire(String expire)
	{
		this.expire = expire;
	}
	@Override
	public String toString() {
		// headImgPath is not included in this text.
		return "CardInfoVO [realName=" + realName + ", sex="
				+ sex + ", nation=" + nation
				+ ", birthday=" + birthday + ", birthAdress=" + birthAdress
				+ ", identityCardId=" + identityCardId + ", agency=" + agency
				+ ", expire=" + expire +",bitmap="+bitmap+ "]";
	}



}
