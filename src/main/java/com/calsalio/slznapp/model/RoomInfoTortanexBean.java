/*
 * Serializable three-level tree of family, houses and rooms. Each level has an int id, a name and
 * a creator user id string. A family holds a list of HousesBean and each house holds a list of
 * RoomsBean. Every list is stored and returned by reference, with no copying or null checks.
 * RoomModel reads the rooms of the first house of the first family in a response.
 */
package com.calsalio.slznapp.model;

import java.io.Serializable;
import java.util.List;

//房间数据对象
public class RoomInfoTortanexBean implements Serializable {

    /**
     * The creator id is a string, while the family, house and room ids are ints.
     */
    private String createUserId;
    private int familyId;
    private String familyName;
    private List<HousesBean> houses;

    public String getCreateUserId() {
        return createUserId;
    }

    public int getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public List<HousesBean> getHouses() {
        return houses;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setHouses(List<HousesBean> houses) {
        this.houses = houses;
    }

    /**
     * Static, so it holds no reference to an enclosing family and can be built on its own. It
     * implements Serializable itself because serializing a family also serializes the houses in
     * its list.
     */
    public static class HousesBean implements Serializable {
        private String createUserId;
        private int houseId;
        private String houseName;
        private List<RoomsBean> rooms;
        /**
         * The time zone is kept as unparsed text.
         */
        private String timeZone;

        public String getCreateUserId() {
            return createUserId;
        }

        public int getHouseId() {
            return houseId;
        }

        public String getHouseName() {
            return houseName;
        }

        public List<RoomsBean> getRooms() {
            return rooms;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setHouseId(int houseId) {
            this.houseId = houseId;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public void setRooms(List<RoomsBean> rooms) {
            this.rooms = rooms;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * Leaf of the tree. It is Serializable for the same reason as HousesBean: a house's room
         * list is serialized along with the house.
         */
        public static class RoomsBean implements Serializable {
            private String createUserId;
            private int roomId;
            private String roomName;

            public String getCreateUserId() {
                return createUserId;
            }

            public int getRoomId() {
                return roomId;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setCreateUserId(String createUserId) {
                this.createUserId = createUserId;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }
        }
    }
}
