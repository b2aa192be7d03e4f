/*
 * Wraps one Profile, a bean of first name, last name, email, mobile number and image. Each is a
 * String whose setter stores it and whose getter returns it, with no checks or derived values.
 */
package com.normelor.common_dto;

/**
 * The signed-in user's profile as the login screens store it.
 */
public class ProfileResponse {

    /**
     * Null until set; getProfile returns that same Profile, so changes made through it show here.
     */
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Static, so a Profile can be created without a ProfileResponse.
     */
    public static class Profile {

        private String firstName;
        private String lastName;
        private String emailId;
        private String mobileNumber;
        private String profileImage;

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getEmailId() {
            return emailId;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }
    }
}
