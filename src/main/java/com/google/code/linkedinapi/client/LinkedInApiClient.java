package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.ConnectionModificationType;
import com.google.code.linkedinapi.client.enumeration.NetworkUpdateType;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.enumeration.ProfileType;
import com.google.code.linkedinapi.client.enumeration.SearchParameter;
import com.google.code.linkedinapi.client.enumeration.SearchSortOrder;
import com.google.code.linkedinapi.schema.ApiStandardProfileRequest;
import com.google.code.linkedinapi.schema.Connections;
import com.google.code.linkedinapi.schema.Network;
import com.google.code.linkedinapi.schema.People;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.UpdateComments;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * LinkedIn Api Client
 * 
 */

public interface LinkedInApiClient extends LinkedInAuthenticationClient {
	/**
	 * Returns profile for the current user with limited field set
	 * @return Profile with minimum info
	 * @see #getProfileForCurrentUser(Set)
	 */
	public Person getProfileForCurrentUser();
	
	/**
	 * Returns profile for the current user with the provided field set
	 * @return Profile limited by the provided field set
	 */
	public Person getProfileForCurrentUser(Set<ProfileField> fields);
	
	/**
	 * Returns profile by ID.
	 * Uses user default fields set.
	 * 
	 * @param id Profile ID.
	 * @return Profile with limited set of fields
	 */
	public Person getProfileById(String id);
	
	/**
	 * Returns profile by ID with specified field set.
	 * 
	 * @param id Profile ID.
	 * @param fields Fields to populate.
	 * @return Profile with specified set of fields
	 */
	public Person getProfileById(String id, Set<ProfileField> fields);
	
	/**
	 * Returns profile by provided public url and profile type. Uses default fields set. 
	 * @param url
	 * @return Profile with limited set of fields 
	 */
	public Person getProfileByUrl(String url, ProfileType type);
	
	/**
	 * Returns user profile received from the REST api service.
	 * 
	 * @param url Public Profile URL.
	 * @param fields Set of fields to populate.
	 * 
	 * @return Profile with set of fields specified.
	 */
	public Person getProfileByUrl(String url, ProfileType type, Set<ProfileField> fields);
		
	public Person getProfileByApiRequest(ApiStandardProfileRequest request);
	
	/**
	 * Returns Network update for a current user
	 * 
	 * @return Network update for a current user
	 */
	public Network getNetworkUpdates();
	 
	/**
	 * Filters updates by type only; the other overloads add paging, a date range, or both.
	 */
	public Network getNetworkUpdates(Set<NetworkUpdateType> types);
	
	public Network getNetworkUpdates(Date startDate, Date endDate);
	
	/**
	 * Combines the type filter with a start and end date; either bound is a java.util.Date.
	 */
	public Network getNetworkUpdates(Set<NetworkUpdateType> types, Date startDate, Date endDate);
	
	/**
	 * Returns Network update for a current user and specified start and count
	 * 
	 * @param start Start value for paging
	 * @param recordsCount Amount of records per page
	 * @return Network update for a current user
	 */
	public Network getNetworkUpdates(int start, int recordsCount);
	
	/**
	 * Combines the type filter with paging, where start is the offset and recordsCount the page
	 * size.
	 */
	public Network getNetworkUpdates(Set<NetworkUpdateType> types, int start, int recordsCount);
	
	/**
	 * Widest update query, taking type filter, paging window and date range together; the narrower
	 * overloads each take a subset of these arguments.
	 */
	public Network getNetworkUpdates(Set<NetworkUpdateType> types, int start, int recordsCount, Date startDate, Date endDate);
	
	/**
	 * Takes the key of a single update and returns its comment thread as UpdateComments.
	 */
	public UpdateComments getNetworkUpdateComments(String updateKey);
	
	public void postNetworkUpdate(String update);
	
	/**
	 * The first argument identifies the update being commented on, as in getNetworkUpdateComments.
	 */
	public void postComment(String updaTeKey, String comment);
	
	public void deleteCurrentStatus();
	
	public void updateCurrentStatus(String status);
			
	/**
	 * The connection lookups come in three families (current user, by id, by url). Each family
	 * offers the same overloads for fields, paging and a modified-since date with its modification
	 * type.
	 */
	public Connections getConnectionsForCurrentUser();
	
	public Connections getConnectionsForCurrentUser(int start, int count);

	public Connections getConnectionsForCurrentUser(int start, int count, Date modifiedSince, ConnectionModificationType type);
	
	public Connections getConnectionsForCurrentUser(Date modifiedSince, ConnectionModificationType type);

	public Connections getConnectionsForCurrentUser(Set<ProfileField> fields);
	
	public Connections getConnectionsForCurrentUser(Set<ProfileField> fields, int start, int count);
	
	/**
	 * Widest current-user connection query: field set, paging window and modified-since filter in
	 * one call.
	 */
	public Connections getConnectionsForCurrentUser(Set<ProfileField> fields, int start, int count, Date modifiedSince, ConnectionModificationType type);

	public Connections getConnectionsForCurrentUser(Set<ProfileField> fields, Date modifiedSince, ConnectionModificationType type);

	public Connections getConnectionsById(String id);
	
	public Connections getConnectionsById(String id, int start, int count);
	
	public Connections getConnectionsById(String id, int start, int count, Date modifiedSince, ConnectionModificationType type);

	public Connections getConnectionsById(String id, Date modifiedSince, ConnectionModificationType type);

	public Connections getConnectionsById(String id, Set<ProfileField> fields);

	public Connections getConnectionsById(String id, Set<ProfileField> fields, int start, int count);
	
	/**
	 * Same argument pattern as the current-user family, with the member id given first.
	 */
	public Connections getConnectionsById(String id, Set<ProfileField> fields, int start, int count, Date modifiedSince, ConnectionModificationType type);
	
	public Connections getConnectionsById(String id, Set<ProfileField> fields, Date modifiedSince, ConnectionModificationType type);
	
	public Connections getConnectionsByUrl(String url);

	public Connections getConnectionsByUrl(String url, int start, int count);
	
	public Connections getConnectionsByUrl(String url, int start, int count, Date modifiedSince, ConnectionModificationType type);

	public Connections getConnectionsByUrl(String url, Date modifiedSince, ConnectionModificationType type);
	
	public Connections getConnectionsByUrl(String url, Set<ProfileField> fields);

	public Connections getConnectionsByUrl(String url, Set<ProfileField> fields, int start, int count);
	
	/**
	 * Same argument pattern as the current-user family, with the profile url given first.
	 */
	public Connections getConnectionsByUrl(String url, Set<ProfileField> fields, int start, int count, Date modifiedSince, ConnectionModificationType type);
	
	public Connections getConnectionsByUrl(String url, Set<ProfileField> fields, Date modifiedSince, ConnectionModificationType type);

	public People searchPeople();
	
	public People searchPeople(int start, int count);
	
	public People searchPeople(SearchSortOrder sortOrder);
	
	public People searchPeople(int start, int count, SearchSortOrder sortOrder);

	public People searchPeople(Map<SearchParameter, String> parameters);
	
	public People searchPeople(Map<SearchParameter, String> parameters, int start, int count);
	
	public People searchPeople(Map<SearchParameter, String> parameters, SearchSortOrder sortOrder);
	
	/**
	 * Widest search: parameters keyed by SearchParameter, a paging window and a sort order. The
	 * shorter overloads drop any of these.
	 */
	public People searchPeople(Map<SearchParameter, String> parameters, int start, int count, SearchSortOrder sortOrder);

	/**
	 * Sends one subject and body to every entry in the recipients list.
	 */
	public void sendMessage(List<String> recipients, String subject, String body);
	
	public void sendInviteByEmail(String firstName, String lastName, String emailAddress, String subject, String body);
	
	public void sendInviteById(String id, String subject, String body, String authorizationCode);
	
	/**
	 * Invitation built from a Person object rather than from separate name, email or id arguments.
	 */
	public void sendInviteToPerson(Person person, String subject, String body);	
}
