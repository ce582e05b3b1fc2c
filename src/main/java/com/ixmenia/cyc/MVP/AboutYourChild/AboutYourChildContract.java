/*
 * Defines the two sides of the child profile screen. The Presenter exposes request methods for the
 * gender list, the selected child's details, the profile update, the relationship list and
 * guardian updates. The View receives the matching success and failure results.
 */
package com.ixmenia.cyc.MVP.AboutYourChild;

import com.ixmenia.cyc.Model.ChildGuardian;
import com.ixmenia.cyc.Model.ChildInfo;
import com.ixmenia.cyc.Model.Gender;
import com.ixmenia.cyc.Model.RelationShip.RelationShipItem;

import java.util.List;

public interface AboutYourChildContract {
  /**
   * The relationship list has only a success callback, so the view is not told when that request
   * fails.
   */
  interface View{
      void getGenderListSuccess(List<Gender> genderList);
      void getGenderListFail();
      void getDataFromCurrentChildSuccess(ChildInfo childInfo);
      void getDataFromCurrentChildFail();
      void updateProfileSuccess(String msg);
      void updateProfileFail(String msg);
      void getRelationShipListSuccess(List<RelationShipItem> relationShipItemList);
      void updateGuardianInfoSuccess(String msg, ChildGuardian data);
      void updateGuardianInfoFail();
  }
  interface Presenter{
      void getGenderList();
      void getDataFromCurrentChild();
      void updateProfile();
      void getRelationShipList();
      void updateGuardianInfo(ChildGuardian data);
  }
}
