/*
 * Holds one on-site survey record of a housing unit as plain data: project and unit ids, building
 * layout and orientation, room counts, areas, decoration, environment ratings, free-text notes,
 * the intermediaries present and the photos taken. Each property is a private or package-level
 * field that is read and written only through a matching get/set pair, with no validation,
 * defaults or derived values. Most categorical answers are int codes, and several of them have a
 * companion "Other" string for text outside the coded choices. Java serialization carries every
 * field except ExplorationDate, which is transient.
 */
package com.selletix.usli.model;

import android.text.format.Time;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 实勘信息
 * @desp 实勘记录表
 *
 */
public class ExplorationInfo implements Serializable {
    /**
     * Fixed at 1L; changing it makes records serialized earlier fail to deserialize with
     * InvalidClassException, even when the fields still match.
     */
    private static final long serialVersionUID = 1L;
    /// 楼盘ID
    private int ProjectId;
    /// 户型ID
    private int UnitId;
    /// 地址信息
    private String Address;
    /// 楼盘名称
    private String ProjectName;
    /// 楼别（比如：对向、平行）
    private int HouseType;
    /// 楼栋朝向—东
    private String EastTo;
    /// 楼栋朝向—南
    private String SouthTo;
    /// 楼栋朝向—西
    private String WestTo;
    /// 楼栋朝向—北
    private String NorthTo;
    /// 楼栋格局
    private int ConstructureShape;
    /// 楼栋格局其他
    private String ConstructureShapeOther;
    /// 房屋朝向
    private int Towards;
    /// 外墙面
    private int ExternalWall;
    /// 基础设施
    List<Integer> Infrastructure;
    /// 梯（比如：2梯8户）
    private String Ti;
    /// 户（比如：2梯8户）
    private String Hu;
    /// 电梯
    boolean HasElevator;
    /// 楼栋品牌
    private String Brands;
    /// 建筑类型
    private int BuildingType;
    /// 建筑类型其它
    private String BuildingTypeOther;
    /// 物业管理
    private int PropertyManagement;
    /// 楼盘等级
    private int ProjectLevel;
    /// 总层数
    private int TotalFloor;
    /// 所在层
    private int Floor;
    /// 层高
    BigDecimal FloorHeight;
    /// 周边景观
    List<Integer> Landscape;
    /// 周边景观其它
    private String LandscapeOther;
    /// 楼盘位置
    private int PositionProject;
    /// 楼栋位置
    private int PositionBuilding;
    /// 户型结构
    private int HouseStructure;
    /// 户型结构其它
    private String HouseStructureOther;
    /// 室
    private int RoomCount;
    /// 厅
    private int ParlorCount;
    /// 卫
    private int ToiletCount;
    /// 东
    private int RoomTowardsEastCount;
    /// 南
    private int RoomTowardsSouthCount;
    /// 西
    private int RoomTowardsWestCount;
    /// 北
    private int RoomTowardsNorthCount;
    /// 客厅朝向
    private int ParlorTowards;
    /// 建筑面积
    BigDecimal ConstructureArea;
    /// 室内得房率
    BigDecimal InRoomRate;
    /// 主观评价得房率
    private int InRoomRateOpinion;
    /// 房屋装修
    List<Integer> InsideDecoration;
    /// 房屋装修其它
    private String InsideDecorationOther;
    /// 装修标准
    private int DecorationStandard;
    /// 开发商装修
    private int DeveloperDecoration;
    /// 开发商装修其它
    private String DeveloperDecorationOther;
    /// 内部配套
    List<Integer> InsideFacility;
    /// 内部配套其它
    private String InsideFacilityOther;
    //  房屋通风情况
    private int Wind;
    //  采光情况
    private int Light;
    //  日照
    private int Sun;
    //  房屋状态
    private int HouseState;
    //  房屋状态其它
    private String HouseStateOther;
    //  实际使用情况
    private int ActureUse;
    //  实际使用情况其它
    private String ActureUseOther;
    //  入住率
    private int OccupancyRate;
    //  外在环境
    private int OutsideEnvironment;
    //  内部环境
    private int InsideEnvironment;
    //  特殊说明
    private String SpecialExplanation;
    //  备注
    private String Memo;
    //  Intermediaries ：中介。
    List<IntermediaryInfo> Intermediaries;
    /// 实勘人
    private int ExplorationPerson;
    /// 实勘时间 (Time is not Serializable, so a serialized record leaves it out)
    transient Time ExplorationDate;
    /// 陪同人(房主)
    private String AccompanyPerson;
    /// 陪同人类型
    private int AccompanyPersonType;
    /// 实勘照片
    List<M_KeyValue> Photos;

    /**
     * Returns 0 both for a record whose ProjectId was never set and for one set to 0, since int
     * fields start at 0; the same holds for every int getter in this class.
     */
    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int projectId) {
        this.ProjectId = projectId;
    }

    public int getUnitId() {
        return UnitId;
    }

    public void setUnitId(int unitId) {
        this.UnitId = unitId;
    }

    /**
     * Address, like every String, BigDecimal and List property here, is null until its setter is
     * called, so code reading a freshly built record needs a null check.
     */
    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        this.ProjectName = projectName;
    }

    /**
     * HouseType is an int code; the class stores any int, including negatives, without checking
     * that it is a known code.
     */
    public int getHouseType() {
        return HouseType;
    }

    public void setHouseType(int houseType) {
        this.HouseType = houseType;
    }

    /**
     * The four orientation properties EastTo, SouthTo, WestTo and NorthTo are free text, unlike
     * Towards and ParlorTowards, which are int codes.
     */
    public String getEastTo() {
        return EastTo;
    }

    public void setEastTo(String eastTo) {
        this.EastTo = eastTo;
    }

    public String getSouthTo() {
        return SouthTo;
    }

    public void setSouthTo(String southTo) {
        this.SouthTo = southTo;
    }

    public String getWestTo() {
        return WestTo;
    }

    public void setWestTo(String westTo) {
        this.WestTo = westTo;
    }

    public String getNorthTo() {
        return NorthTo;
    }

    public void setNorthTo(String northTo) {
        this.NorthTo = northTo;
    }

    /**
     * ConstructureShape pairs with ConstructureShapeOther, but nothing here ties them together, so
     * a record can hold a code and an Other text at once, or neither; BuildingType, HouseStructure
     * and DeveloperDecoration behave the same way with their Other strings.
     */
    public int getConstructureShape() {
        return ConstructureShape;
    }

    public void setConstructureShape(int constructureShape) {
        this.ConstructureShape = constructureShape;
    }

    public String getConstructureShapeOther() {
        return ConstructureShapeOther;
    }

    public void setConstructureShapeOther(String constructureShapeOther) {
        this.ConstructureShapeOther = constructureShapeOther;
    }

    public int getTowards() {
        return Towards;
    }

    public void setTowards(int towards) {
        this.Towards = towards;
    }

    public int getExternalWall() {
        return ExternalWall;
    }

    public void setExternalWall(int externalWall) {
        this.ExternalWall = externalWall;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing codes through the returned
     * list changes this record; it is null if never set.
     */
    public List<Integer> getInfrastructure() {
        return Infrastructure;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here; passing null clears the property.
     */
    public void setInfrastructure(List<Integer> infrastructure) {
        this.Infrastructure = infrastructure;
    }

    /**
     * Ti and Hu are kept as text with no numeric check, so arithmetic on either one needs parsing
     * first and fails on a non-numeric value.
     */
    public String getTi() {
        return Ti;
    }

    public void setTi(String ti) {
        this.Ti = ti;
    }

    public String getHu() {
        return Hu;
    }

    public void setHu(String hu) {
        this.Hu = hu;
    }

    /**
     * Named isHasElevator rather than getHasElevator; the boolean field starts false, so a record
     * that was never given an answer reads as having no elevator.
     */
    public boolean isHasElevator() {
        return HasElevator;
    }

    public void setHasElevator(boolean hasElevator) {
        this.HasElevator = hasElevator;
    }

    public String getBrands() {
        return Brands;
    }

    public void setBrands(String brands) {
        this.Brands = brands;
    }

    public int getBuildingType() {
        return BuildingType;
    }

    public void setBuildingType(int buildingType) {
        this.BuildingType = buildingType;
    }

    public String getBuildingTypeOther() {
        return BuildingTypeOther;
    }

    public void setBuildingTypeOther(String buildingTypeOther) {
        this.BuildingTypeOther = buildingTypeOther;
    }

    public int getPropertyManagement() {
        return PropertyManagement;
    }

    public void setPropertyManagement(int propertyManagement) {
        this.PropertyManagement = propertyManagement;
    }

    public int getProjectLevel() {
        return ProjectLevel;
    }

    public void setProjectLevel(int projectLevel) {
        this.ProjectLevel = projectLevel;
    }

    /**
     * TotalFloor and Floor are set independently, and nothing keeps Floor within 1..TotalFloor; a
     * floor of 12 in a 6-floor building, or a floor of 0, passes through unchanged.
     */
    public int getTotalFloor() {
        return TotalFloor;
    }

    public void setTotalFloor(int totalFloor) {
        this.TotalFloor = totalFloor;
    }

    public int getFloor() {
        return Floor;
    }

    public void setFloor(int floor) {
        this.Floor = floor;
    }

    /**
     * BigDecimal keeps its scale, so 2.8 and 2.80 are not equal under equals; compare heights with
     * compareTo, which returns 0 for that pair.
     */
    public BigDecimal getFloorHeight() {
        return FloorHeight;
    }

    public void setFloorHeight(BigDecimal floorHeight) {
        this.FloorHeight = floorHeight;
    }

    /**
     * Landscape, like Infrastructure, InsideDecoration and InsideFacility, is a list of int codes
     * that allows several choices; it may be empty or hold duplicates, and the getter hands out
     * the live list.
     */
    public List<Integer> getLandscape() {
        return Landscape;
    }

    public void setLandscape(List<Integer> landscape) {
        this.Landscape = landscape;
    }

    public String getLandscapeOther() {
        return LandscapeOther;
    }

    public void setLandscapeOther(String landscapeOther) {
        this.LandscapeOther = landscapeOther;
    }

    public int getPositionProject() {
        return PositionProject;
    }

    public void setPositionProject(int positionProject) {
        this.PositionProject = positionProject;
    }

    public int getPositionBuilding() {
        return PositionBuilding;
    }

    public void setPositionBuilding(int positionBuilding) {
        this.PositionBuilding = positionBuilding;
    }

    public int getHouseStructure() {
        return HouseStructure;
    }

    public void setHouseStructure(int houseStructure) {
        this.HouseStructure = houseStructure;
    }

    public String getHouseStructureOther() {
        return HouseStructureOther;
    }

    public void setHouseStructureOther(String houseStructureOther) {
        this.HouseStructureOther = houseStructureOther;
    }

    /**
     * RoomCount, ParlorCount and ToiletCount are stored apart from the four RoomTowards…Count
     * values, and no check makes the per-direction counts add up to RoomCount; for example 3 rooms
     * with 2 east and 2 south is accepted.
     */
    public int getRoomCount() {
        return RoomCount;
    }

    public void setRoomCount(int roomCount) {
        this.RoomCount = roomCount;
    }

    public int getParlorCount() {
        return ParlorCount;
    }

    public void setParlorCount(int parlorCount) {
        this.ParlorCount = parlorCount;
    }

    public int getToiletCount() {
        return ToiletCount;
    }

    public void setToiletCount(int toiletCount) {
        this.ToiletCount = toiletCount;
    }

    public int getRoomTowardsEastCount() {
        return RoomTowardsEastCount;
    }

    public void setRoomTowardsEastCount(int roomTowardsEastCount) {
        this.RoomTowardsEastCount = roomTowardsEastCount;
    }

    public int getRoomTowardsSouthCount() {
        return RoomTowardsSouthCount;
    }

    public void setRoomTowardsSouthCount(int roomTowardsSouthCount) {
        this.RoomTowardsSouthCount = roomTowardsSouthCount;
    }

    public int getRoomTowardsWestCount() {
        return RoomTowardsWestCount;
    }

    public void setRoomTowardsWestCount(int roomTowardsWestCount) {
        this.RoomTowardsWestCount = roomTowardsWestCount;
    }

    public int getRoomTowardsNorthCount() {
        return RoomTowardsNorthCount;
    }

    public void setRoomTowardsNorthCount(int roomTowardsNorthCount) {
        this.RoomTowardsNorthCount = roomTowardsNorthCount;
    }

    public int getParlorTowards() {
        return ParlorTowards;
    }

    public void setParlorTowards(int parlorTowards) {
        this.ParlorTowards = parlorTowards;
    }

    /**
     * ConstructureArea and InRoomRate are exact decimals, while InRoomRateOpinion beside them is
     * an int code; the rate is set on its own and is not computed from the area here.
     */
    public BigDecimal getConstructureArea() {
        return ConstructureArea;
    }

    public void setConstructureArea(BigDecimal constructureArea) {
        this.ConstructureArea = constructureArea;
    }

    public BigDecimal getInRoomRate() {
        return InRoomRate;
    }

    public void setInRoomRate(BigDecimal inRoomRate) {
        this.InRoomRate = inRoomRate;
    }

    public int getInRoomRateOpinion() {
        return InRoomRateOpinion;
    }

    public void setInRoomRateOpinion(int inRoomRateOpinion) {
        this.InRoomRateOpinion = inRoomRateOpinion;
    }

    public List<Integer> getInsideDecoration() {
        return InsideDecoration;
    }

    public void setInsideDecoration(List<Integer> insideDecoration) {
        this.InsideDecoration = insideDecoration;
    }

    public String getInsideDecorationOther() {
        return InsideDecorationOther;
    }

    public void setInsideDecorationOther(String insideDecorationOther) {
        this.InsideDecorationOther = insideDecorationOther;
    }

    public int getDecorationStandard() {
        return DecorationStandard;
    }

    public void setDecorationStandard(int decorationStandard) {
        this.DecorationStandard = decorationStandard;
    }

    public int getDeveloperDecoration() {
        return DeveloperDecoration;
    }

    public void setDeveloperDecoration(int developerDecoration) {
        this.DeveloperDecoration = developerDecoration;
    }

    public String getDeveloperDecorationOther() {
        return DeveloperDecorationOther;
    }

    public void setDeveloperDecorationOther(String developerDecorationOther) {
        this.DeveloperDecorationOther = developerDecorationOther;
    }

    public List<Integer> getInsideFacility() {
        return InsideFacility;
    }

    public void setInsideFacility(List<Integer> insideFacility) {
        this.InsideFacility = insideFacility;
    }

    public String getInsideFacilityOther() {
        return InsideFacilityOther;
    }

    public void setInsideFacilityOther(String insideFacilityOther) {
        this.InsideFacilityOther = insideFacilityOther;
    }

    /**
     * Wind, Light and Sun are separate int codes with no range check, so any int value is kept as
     * given.
     */
    public int getWind() {
        return Wind;
    }

    public void setWind(int wind) {
        this.Wind = wind;
    }

    public int getLight() {
        return Light;
    }

    public void setLight(int light) {
        this.Light = light;
    }

    public int getSun() {
        return Sun;
    }

    public void setSun(int sun) {
        this.Sun = sun;
    }

    /**
     * HouseState and ActureUse each come with an Other string; as with the other pairs, both
     * halves are set and read independently.
     */
    public int getHouseState() {
        return HouseState;
    }

    public void setHouseState(int houseState) {
        this.HouseState = houseState;
    }

    public String getHouseStateOther() {
        return HouseStateOther;
    }

    public void setHouseStateOther(String houseStateOther) {
        this.HouseStateOther = houseStateOther;
    }

    public int getActureUse() {
        return ActureUse;
    }

    public void setActureUse(int actureUse) {
        this.ActureUse = actureUse;
    }

    public String getActureUseOther() {
        return ActureUseOther;
    }

    public void setActureUseOther(String actureUseOther) {
        this.ActureUseOther = actureUseOther;
    }

    /**
     * OccupancyRate is an int, so unlike InRoomRate it holds no fractional part.
     */
    public int getOccupancyRate() {
        return OccupancyRate;
    }

    public void setOccupancyRate(int occupancyRate) {
        this.OccupancyRate = occupancyRate;
    }

    public int getOutsideEnvironment() {
        return OutsideEnvironment;
    }

    public void setOutsideEnvironment(int outsideEnvironment) {
        this.OutsideEnvironment = outsideEnvironment;
    }

    public int getInsideEnvironment() {
        return InsideEnvironment;
    }

    public void setInsideEnvironment(int insideEnvironment) {
        this.InsideEnvironment = insideEnvironment;
    }

    public String getSpecialExplanation() {
        return SpecialExplanation;
    }

    public void setSpecialExplanation(String specialExplanation) {
        this.SpecialExplanation = specialExplanation;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        this.Memo = memo;
    }

    /**
     * Hands back the stored list, so callers editing it change this record; serializing the record
     * also writes this list and each element, so every element's class must be serializable or
     * writeObject throws NotSerializableException.
     */
    public List<IntermediaryInfo> getIntermediaries() {
        return Intermediaries;
    }

    public void setIntermediaries(List<IntermediaryInfo> intermediaries) {
        this.Intermediaries = intermediaries;
    }

    /**
     * ExplorationPerson is an int, whereas AccompanyPerson is a String with a separate
     * AccompanyPersonType code.
     */
    public int getExplorationPerson(){
        return ExplorationPerson;
    }

    public void setExplorationPerson(int explorationPerson){
        this.ExplorationPerson = explorationPerson;
    }

    /**
     * Returns null after a record has been deserialized, because the transient field is not
     * restored; a caller that needs the date at that point must set it again.
     */
    public Time getExplorationDate(){
        return ExplorationDate;
    }

    public void setExplorationDate(Time explorationDate){
        this.ExplorationDate = explorationDate;
    }

    public String getAccompanyPerson(){
        return AccompanyPerson;
    }

    public void setAccompanyPerson(String accompanyPerson){
        this.AccompanyPerson = accompanyPerson;
    }

    public int getAccompanyPersonType(){
        return AccompanyPersonType;
    }

    public void setAccompanyPersonType(int accompanyPersonType){
        this.AccompanyPersonType = accompanyPersonType;
    }

    /**
     * Behaves like the other list getters: the live list is returned, and serialization needs the
     * M_KeyValue element class to be serializable too.
     */
    public List<M_KeyValue> getPhotos() {
        return Photos;
    }

    public void setPhotos(List<M_KeyValue> photos) {
        this.Photos = photos;
    }

    /**
     * Static and always returns 1L, the same constant used in the serialization check; it reads no
     * instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
