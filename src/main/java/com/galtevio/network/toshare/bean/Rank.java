/*
 * Pairs a UserTable user with a count held as a String, so numeric comparison needs parsing first;
 * unlike the beans above, it does not implement Serializable.
 */
package com.galtevio.network.toshare.bean;

public class Rank {

    private String count;

    private UserTable user;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public UserTable getUser() {
        return user;
    }

    public void setUser(UserTable user) {
        this.user = user;
    }
}
