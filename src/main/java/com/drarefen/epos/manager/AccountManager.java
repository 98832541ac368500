/*
 * Tracks the signed-in end user's account data and turns account operations (creation,
 * setup-location and end-user updates, passwords, validation, unlock, deletion, JWT) into requests
 * on the request manager obtained from EPOSAgent, then routes the asynchronous replies back to
 * callers. Each start method stores the request id it gets back in a field where -1 means idle.
 * onRequestComplete and onRequestError compare each incoming id against those fields in a fixed
 * order to pick a handler and reset the field. Create and update requests keep their Account in
 * accountsByRequestId so listeners can be told which user and gateway a reply concerns.
 * AccountListener callbacks are posted to the main thread, while per-call listeners are invoked
 * directly from the request callback.
 */
package com.drarefen.epos.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.AccountCheckPasswordListener;
import com.drarefen.epos.listeners.AccountDeletionListener;
import com.drarefen.epos.listeners.AccountListener;
import com.drarefen.epos.listeners.AccountMainPasswordUpdateListener;
import com.drarefen.epos.listeners.AccountResetListener;
import com.drarefen.epos.listeners.AccountValidationListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.GetJWTTokenListener;
import com.drarefen.epos.models.Account;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.Parameters;
import com.drarefen.epos.models.Quota;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.parsers.JSONDefaultParser;
import com.drarefen.epos.parsers.JSONPasswordParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three roles: a manager with an initialize/clear lifecycle, a poll event receiver that
 * catches server-side main account updates, and the request callback target for every request it
 * starts. One instance is shared through getInstance.
 */
public class AccountManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {
   private static final Class<AccountManager> TAG = AccountManager.class;
   @Nullable
   private static AccountManager sInstance;
   /**
    * Set from outside; startDeleteMainAccount reads its user id, so it must be set before a
    * deletion is started.
    */
   private EndUser mEndUser;
   private Quota mQuota;
   /**
    * Pending create request id, or -1 when none. While it is set, further create calls are
    * ignored. Main and secondary creation share it, so only one create of either kind can be in
    * flight.
    */
   private int mCreateAccountId = -1;
   /**
    * Pending setup-location update id, -1 when idle; guarded the same way as creation.
    */
   private int mUpdateAccountId = -1;
   private int mUpdateEndUserId = -1;
   private int mUpdateMainAccountPasswordId = -1;
   /**
    * The reset, check-password and JWT ids are overwritten on every call rather than guarded, and
    * clear does not reset them.
    */
   private int mResetPasswordReq = -1;
   private int mCheckPasswordReq = -1;
   private int mRequestEmailValidation = -1;
   private int mRequestAccountValidation = -1;
   private int mDeleteAccountValidation = -1;
   private int mGetJWTTokenRequest = -1;
   /**
    * The per-call listeners below are replaced by each new call, so only the most recent caller of
    * an operation hears its reply.
    */
   @Nullable
   private AccountResetListener accountResetListener = null;
   @Nullable
   private AccountCheckPasswordListener accountCheckPasswordListener = null;
   @Nullable
   private AccountValidationListener mAccountValidationListener = null;
   @Nullable
   private AccountDeletionListener mAccountDeletionListener = null;
   @Nullable
   private AccountMainPasswordUpdateListener mUpdatePasswordListener;
   /**
    * Maps a create or update request id to the Account built for it, so reply handlers can report
    * the user id and gateway id. Entries are removed once the reply is handled. It is read both in
    * request callbacks and in runnables on the main thread.
    */
   private HashMap<Integer, Account> accountsByRequestId;
   /**
    * Bound to the main looper; every AccountListener notification is posted through it, so it runs
    * on the UI thread whatever thread delivered the reply.
    */
   private Handler mHandler;
   private GetJWTTokenListener mJWTTokenListener;


   /**
    * Used as a concurrent set: each listener is both key and value, so registering one listener
    * twice keeps a single entry. Loops over keySet tolerate registrations changing mid-iteration.
    * initialize replaces this map.
    */
   @NonNull
   private ConcurrentHashMap<AccountListener, AccountListener> mListeners = new ConcurrentHashMap<>();
   @NonNull
   private List<Parameters> mParameters = new ArrayList<Parameters>();
   /**
    * Holds values of parameters flagged as email addresses; only addParameter fills it.
    */
   @NonNull
   private List<String> mEmailAddress = new ArrayList<String>();

   /**
    * Running initialize here means each new instance registers for poll events and request
    * callbacks at construction.
    */
   public AccountManager() {
      initialize();
   }

   public void setEndUser(EndUser endUser) {
      mEndUser = endUser;
   }

   public EndUser getEndUser() {
      return mEndUser;
   }

   public void setQuota(Quota quota) {
      mQuota = quota;
   }

   public Quota getQuota() {
      return mQuota;
   }

   /**
    * Appends and never replaces, so passing the same list twice doubles the entries in both
    * getParameters and getEmails. A null list is ignored.
    */
   public void setParameters(@Nullable List<Parameters> parameters) {
      if (parameters == null) {
         return;
      }
      for (Parameters parameter : parameters) {
         addParameter(parameter);
      }
   }

   @NonNull
   public List<Parameters> getParameters() {
      // Returns the live list, so changes made by a caller change this manager's state.
      return mParameters;
   }

   @NonNull
   public List<String> getEmails() {
      return mEmailAddress;
   }

   /**
    * A parameter with optionId "EMAILUSAGE", name "emailAddresses" and value "x" goes into both
    * lists. One with optionId "emailUsage" and any other name goes only into the parameters list.
    * Both comparisons ignore case, and a null parameter is skipped.
    */
   public void addParameter(@Nullable Parameters parameter) {
      if (parameter == null) {
         return;
      }
      mParameters.add(parameter);
      if (parameter.getOptionId() != null && parameter.getOptionId().equalsIgnoreCase("emailUsage")) {
         String name = parameter.getName();
         if (name != null && name.equalsIgnoreCase("emailAddresses")) {
            mEmailAddress.add(parameter.getValue());
         }
      }
   }

   /**
    * Creates the shared instance on the first call and returns that same object afterwards.
    */
   public static AccountManager getInstance() {
      if (sInstance == null) {
         sInstance = new AccountManager();
      }
      return sInstance;
   }

   @Override
   public void initialize() {
      // Poll events let onEventReceived forward main account updates; the request registration is
      // what makes onRequestComplete and onRequestError see replies.
      PollManager.getInstance().registerEventListener(this);
      EPRequestManager.getInstance().registerListener(this);
      mHandler = new Handler(Looper.getMainLooper());
      // Replacing both maps means a second initialize drops every registered AccountListener and
      // any Account still awaiting a reply.
      mListeners = new ConcurrentHashMap<>();
      accountsByRequestId = new HashMap<>();
   }

   public void registerListener(@NonNull AccountListener listener) {
      mListeners.put(listener, listener);
   }

   public void unregisterListener(@NonNull AccountListener listener) {
      mListeners.remove(listener);
   }

   @Override
   public void clear() {
      // After this, request replies stop reaching this manager until initialize registers it
      // again. Poll events still arrive because only the request listener is removed.
      EPRequestManager.getInstance().unregisterListener(this);
      mListeners.clear();
      accountsByRequestId.clear();
      mParameters.clear();
      mEmailAddress.clear();
      // A request left unanswered at logout would otherwise keep its guard set for good.
      mCreateAccountId = mUpdateAccountId = mUpdateEndUserId = mUpdateMainAccountPasswordId = -1;
      mRequestEmailValidation = mRequestAccountValidation = mDeleteAccountValidation = -1;
   }

   /**
    * The Account is looked up inside the posted runnable, so its map entry must survive until the
    * runnable runs. The entry and mCreateAccountId are cleared only after every listener has been
    * called, which keeps new create calls blocked until the main thread reaches this runnable.
    * With no listeners, no lookup happens, but the reset still does.
    */
   private void notifyCreateAccountListener(boolean success, final int requestId, final AccountError error,
                                            final String errorMessage, final String errorCode) {
      mHandler.post(new Runnable() {
         @Override
         public void run() {
            for (AccountListener listener : mListeners.keySet()) {
               String uuid = accountsByRequestId.get(requestId).getEndUser().getUserId();
               String gatewayId = accountsByRequestId.get(requestId).getGatewayId();
               if (success) {
                  // Called once per registered listener, not once per reply.
                  EPOSAgent.InitializeManagers();
                  listener.onAccountSuccess(uuid, gatewayId);
               } else {
                  listener.onAccountError(uuid, gatewayId, error, errorMessage, errorCode);
               }
            }
            mCreateAccountId = -1;
            accountsByRequestId.remove(requestId);
         }
      });
   }

   /**
    * Same pattern as notifyCreateAccountListener, applied to the setup-location update. Errors
    * carry empty message and code strings because no body is parsed on this path.
    */
   private void notifyUpdateAccountListener(boolean success, final int requestId, final AccountError error) {
      mHandler.post(new Runnable() {
         @Override
         public void run() {
            for (AccountListener listener : mListeners.keySet()) {
               String uuid = accountsByRequestId.get(requestId).getEndUser().getUserId();
               String gatewayId = accountsByRequestId.get(requestId).getGatewayId();
               if (success) {
                  EPOSAgent.InitializeManagers();
                  listener.onAccountSuccess(uuid, gatewayId);
               } else {
                  listener.onAccountError(uuid, gatewayId, error, "", "");
               }
            }
            mUpdateAccountId = -1;
            accountsByRequestId.remove(requestId);
         }
      });
   }

   /**
    * The account reference is captured at call time, so removing its map entry right after posting
    * does not affect listeners. A null account, as sent for MainAccountUpdatedEvent, reports null
    * user and gateway ids.
    */
   private void notifySuccess(final Account account) {
      mHandler.post(new Runnable() {
         @Override
         public void run() {
            for (AccountListener listener : mListeners.keySet()) {
               if (account != null) {
                  listener.onAccountSuccess(account.getEndUser().getUserId(), account.getGatewayId());
               } else {
                  listener.onAccountSuccess(null, null);
               }
            }
         }
      });
   }

   /**
    * The password update paths call this with a null account and a null error. Listeners then get
    * onAccountError with null ids, a null AccountError and empty strings.
    */
   private void notifyFailed(final Account account, final AccountError error) {
      mHandler.post(new Runnable() {
         @Override
         public void run() {
            for (AccountListener listener : mListeners.keySet()) {
               if (account != null) {
                  listener.onAccountError(account.getEndUser().getUserId(), account.getGatewayId(), error, "", "");
               } else {
                  listener.onAccountError(null, null, error, "", "");
               }
            }
         }
      });
   }

   /**
    * \~french
    * <p>Permet de créer un compte principal dans le gateway connecté
    *
    * @param endUser     l'utilisateur qui veut créer son compte
    * @param gatewayId   l'identifiant du gateway
    * @param templateId  l'identifiant du template
    * @param userlocation la location de l'endUser
    *                    </p>
    */
   @Deprecated
   public void startCreateMainAccount(EndUser endUser, String gatewayId, String templateId, UserLocation userlocation) {
      // The Account is built before the guard check. When a create is already pending, it is
      // discarded and nothing is sent.
      Account account = new Account(endUser, gatewayId, templateId, userlocation);
      if (mCreateAccountId == -1) {
         mCreateAccountId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateMainAccount(account);
         accountsByRequestId.put(mCreateAccountId, account);
      }
   }

   /**
    * Shares mCreateAccountId with main account creation, so a secondary create is dropped while a
    * main create is pending, and the reverse.
    */
   public void startCreateSecondaryAccount(@NonNull EndUser endUser, @NonNull String applicationId, @NonNull Account.AccountTemplate template, String accountLabel) {
      Account account = new Account(endUser, applicationId, accountLabel, template);
      if (mCreateAccountId == -1) {
         mCreateAccountId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateSecondaryAccount(account);
         accountsByRequestId.put(mCreateAccountId, account);
      }
   }

   public void startCreateMainAccount(EndUser endUser, String gatewayId, String templateId, UserLocation userlocation,
                                      String applicationId, String accountLabel, @NonNull Account.AccountTemplate template) {
      Account account = new Account(endUser, gatewayId, templateId, userlocation);
      account.setApplicationId(applicationId);
      // The template is set first so that account.getTemplateName() in the request call reflects
      // it.
      account.setTemplate(template);
      account.setLabel(accountLabel);
      if (mCreateAccountId == -1) {
         mCreateAccountId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateMainAccount(account, applicationId, accountLabel, account.getTemplateName());
         accountsByRequestId.put(mCreateAccountId, account);
      }
   }

   public void startUpdateSetupLocation(EndUser endUser, String gateWayId, UserLocation userlocation) {
      Account account = new Account(endUser, gateWayId, userlocation);
      if (mUpdateAccountId == -1) {
         // Only the location goes to the server. The Account exists so listeners can be given the
         // user id and gateway id when the reply arrives.
         mUpdateAccountId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateSetupLocation(userlocation);
         accountsByRequestId.put(mUpdateAccountId, account);
      }
   }

   /**
    * \~french
    * <p>Permet de mettre à jour l'utilisateur du gateway courant
    *
    * @param endUser l'utilisateur à mettre à jour
    *                </p>
    */
   public void startUpdateEndUser(EndUser endUser) {
      Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
      // Without a current gateway the call does nothing and no listener is told.
      if (gateway != null) {
         Account account = new Account(endUser, gateway.getGateWayId(), EPSetupManager.getInstance().getCurrentUserLocation());
         if (mUpdateEndUserId == -1) {
            // Replies to this request only clear the guard and the map entry; no listener is
            // notified of either outcome.
            mUpdateEndUserId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateEndUser(endUser);
            accountsByRequestId.put(mUpdateEndUserId, account);
         }
      }
   }

   public void startGetJWTToken(GetJWTTokenListener listener) {
      mJWTTokenListener = listener;
      // Not guarded: a second call starts another request and replaces both the listener and the
      // stored id, so the earlier request's reply matches no field.
      mGetJWTTokenRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetJWTToken();
   }

   /**
    * \~french
    * <p>Permet de réinitialiser le mot de passe d'un compte
    *
    * @param userId l'identifiant de l'utilisateur
    * @param email  l'email associé au compte
    *               </p>
    */
   @Deprecated
   public void resetPassword(String userId, String email, AccountResetListener listener) {
      EPOSAgent.InitializeManagers();
      accountResetListener = listener;
      // The request call takes the email first and the userId second, the reverse of this method's
      // parameter order; the same holds in resetPasswordRest.
      mResetPasswordReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startResetPassword(email, userId);
   }

   /**
    * \~french
    * <p>Permet de réinitialiser le mot de passe d'un compte
    *
    * @param userId l'identifiant de l'utilisateur
    * @param email  l'email associé au compte
    *               </p>
    */
   public void resetPasswordRest(@NonNull String userId, @NonNull String email, AccountResetListener listener) {
      EPOSAgent.InitializeManagers();
      accountResetListener = listener;
      mResetPasswordReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startResetPasswordRest(email, userId);
   }

   public void startCheckPassword(String accountName, String password, AccountCheckPasswordListener listener) {
      accountCheckPasswordListener = listener;
      // Not guarded. The reply body is parsed only when a listener is set.
      mCheckPasswordReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCheckPassword(accountName, password);
   }

   /**
    * In this overload the outcome reaches only AccountListeners, through notifyFailed on failure.
    * Any listener kept from an earlier call of the three-argument overload is still invoked,
    * because nothing clears mUpdatePasswordListener.
    */
   public void startUpdateMainAccountPassword(String oldPassword, String newPassword) {
      if (mUpdateMainAccountPasswordId == -1) {
         mUpdateMainAccountPasswordId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateMainAccountPassword(oldPassword, newPassword);
      }
   }

   /**
    * \~french
    * <p>Mettre à jour le mot de passe associé au compte principal
    *
    * @param oldPwd l'ancien mot de passe
    * @param newPwd le nouveau mot de passe
    *               <p>
    *               <p/>
    *               Updated the password associated with the main account
    * @param listener {@link AccountMainPasswordUpdateListener} - finished updated the password associate to the main account
    */
   public void startUpdateMainAccountPassword(String oldPwd, String newPwd, AccountMainPasswordUpdateListener listener) {
      // The listener is replaced even when the guard drops this call, so the caller of a dropped
      // call receives the result of the request that is still pending.
      mUpdatePasswordListener = listener;
      if (mUpdateMainAccountPasswordId == -1) {
         mUpdateMainAccountPasswordId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateMainAccountPassword(oldPwd, newPwd);
      }
   }

   public void requestValidationEmail(String email, AccountValidationListener listener) {
      // Email validation and account unlock share mAccountValidationListener, so starting one
      // replaces the listener of the other if both are in flight.
      mAccountValidationListener = listener;
      if (mRequestEmailValidation == -1) {
         mRequestEmailValidation = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startSendingAccountActivationEmail(email);
      }
   }

   public void requestAccountUnlock(String userId, String email, AccountValidationListener listener) {
      mAccountValidationListener = listener;
      if (mRequestAccountValidation == -1) {
         mRequestAccountValidation = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startAccountUnlock(userId, email);
      }
   }

   public void startDeleteMainAccount(String password, AccountDeletionListener listener) {
      mAccountDeletionListener = listener;
      if (mDeleteAccountValidation == -1) {
         // Only the stored end user's id is sent. With mEndUser still null, this dereference
         // throws.
         mDeleteAccountValidation = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteAccount(mEndUser.getUserId());
      }
   }

   /* Parser */

   private boolean processUpdateMainAccountPassword(byte[] data, Map<String, String> headers) {
      final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
      return parseUpdateMainAccountPassword(byteArrayInputStream, headers);
   }

   /**
    * Returns the "error" field of a JSON error body, or "" when the field is absent or the body is
    * not valid JSON. For example, {"error":"x"} gives "x".
    */
   private String processJsonString(@NonNull byte[] data) {
      String errorMessage = "";
      try {
         JSONObject jsonObject = new JSONObject(new String(data));
         errorMessage = jsonObject.optString("error");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return errorMessage;
   }

   /**
    * Works like processJsonString but reads the "errorCode" field.
    */
   private String processErrorCodeJson(@NonNull byte[] data) {
      String errorCode = "";
      try {
         JSONObject jsonObject = new JSONObject(new String(data));
         errorCode = jsonObject.optString("errorCode");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return errorCode;
   }

   /**
    * Always reports success without reading the stream.
    */
   public boolean parseUpdateMainAccount(InputStream inStream, Map<String, String> headers) {
      return true;
   }

   public boolean parseUpdateMainAccountPassword(InputStream inStream, Map<String, String> headers) {
      JSONDefaultParser parser = new JSONDefaultParser();
      // Succeeds only when the body parses and the parser reports no error flag.
      return parser.parse(inStream) && !parser.hasError();
   }

   @NonNull
   private String parseJWTToken(@NonNull byte[] data) {
      String aToken = "";
      try {
         String inputData = new String(data);
         JSONObject jsonObject = new JSONObject(inputData);
         aToken = jsonObject.optString("jwt");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return aToken;
   }

   /* EPRequestManagerListener */

   @Override
   public void onRequestStarted(int requestId, String message) {

   }

   /**
    * The id is matched against the pending fields in this fixed order. The first equal field wins
    * and is reset to -1, so its operation can be started again. Ids this manager did not start
    * match no field and are ignored.
    */
   @Override
   public void onRequestComplete(int requestId, @NonNull byte[] data, String message, Map<String, String> headers) {
      if (requestId == mCreateAccountId) {
         // The Account is fetched before its entry is removed, and notifySuccess keeps that
         // reference for the posted runnable.
         notifySuccess(accountsByRequestId.get(requestId));
         accountsByRequestId.remove(mCreateAccountId);
         mCreateAccountId = -1;
      } else if (requestId == mUpdateAccountId) {
         notifySuccess(accountsByRequestId.get(requestId));
         accountsByRequestId.remove(mUpdateAccountId);
         mUpdateAccountId = -1;
      } else if (requestId == mUpdateEndUserId) {
         accountsByRequestId.remove(mUpdateEndUserId);
         mUpdateEndUserId = -1;
      } else if (requestId == mUpdateMainAccountPasswordId) {
         // Reset before parsing, so the guard is cleared whatever the parse outcome.
         mUpdateMainAccountPasswordId = -1;
         boolean result = processUpdateMainAccountPassword(data, headers);
         if (!result) {
            if (mUpdatePasswordListener != null) {
               // The per-call listener runs directly on the callback's thread, while notifyFailed
               // posts to the main thread.
               mUpdatePasswordListener.onAccountMainPasswordUpdate(false);
            }
            notifyFailed(null, null);
         } else {
            if (mUpdatePasswordListener != null) {
               mUpdatePasswordListener.onAccountMainPasswordUpdate(true);
            }
         }
      } else if (requestId == mResetPasswordReq) {
         mResetPasswordReq = -1;
         if (accountResetListener != null) {
            // Any completed reply counts as success; the body is not read.
            accountResetListener.onAccountResetSucceeded();
         }
      } else if (requestId == mCheckPasswordReq) {
         mCheckPasswordReq = -1;
         if (accountCheckPasswordListener != null) {
            JSONPasswordParser parser = new JSONPasswordParser();
            // The body is converted to a string for JSONPasswordParser. A parse failure is
            // reported as a failed check, the same as a request error.
            final String inputData = StringUtils.convertStreamToString(new ByteArrayInputStream(data));
            if (parser.parse(inputData)) {
               accountCheckPasswordListener.onCheckPasswordSucceeded(parser.getCheckPasswordResult());
            } else {
               accountCheckPasswordListener.onCheckPasswordFailed();
            }
         }

      } else if (requestId == mRequestEmailValidation) {
         mRequestEmailValidation = -1;
         if (mAccountValidationListener != null) {
            mAccountValidationListener.onRequestValidationEmailSuccess();
         }
      } else if (requestId == mRequestAccountValidation) {
         try {
            // Cleared inside the try before parsing, so it is reset whether or not the body
            // parses. getBoolean throws when emailAndAccountValidated is missing or not a boolean,
            // which routes to onRequestAccountUnlockFailed.
            mRequestAccountValidation = -1;
            String inputData = new String(data);
            JSONObject jsonObject = new JSONObject(inputData);
            if (mAccountValidationListener != null) {
               mAccountValidationListener.onRequestAccountUnlockSuccess(jsonObject.getBoolean("emailAndAccountValidated"));
            }
         } catch (JSONException e) {
            e.printStackTrace();
            if (mAccountValidationListener != null) {
               mAccountValidationListener.onRequestAccountUnlockFailed();
            }
         }
      } else if (requestId == mDeleteAccountValidation) {
         mDeleteAccountValidation = -1;
         // Any completed reply counts as a successful deletion.
         if (mAccountDeletionListener != null) {
            mAccountDeletionListener.onDeleteSuccess();
         }
      } else if (requestId == mGetJWTTokenRequest) {
         mGetJWTTokenRequest = -1;
         if (mJWTTokenListener != null) {
            mJWTTokenListener.onJWTTokenReceived(parseJWTToken(data));
         }
      }
   }

   @Override
   public void onRequestError(int requestId, EPRequest.Error code, int errorCode, String reason, @NonNull byte[] data, Map<String, String> headers) {
      if (requestId == mCreateAccountId) {
         // The message and code come from the "error" and "errorCode" fields of the error body,
         // each "" when absent or unparseable.
         notifyCreateAccountListener(false, requestId, AccountError.createError, processJsonString(data), processErrorCodeJson(data));
      } else if (requestId == mUpdateAccountId) {
         notifyUpdateAccountListener(false, requestId, AccountError.updateError);
      } else if (requestId == mUpdateEndUserId) {
         // Failures of the end-user update only clear state; nobody is notified.
         accountsByRequestId.remove(mUpdateEndUserId);
         mUpdateEndUserId = -1;
      } else if (requestId == mUpdateMainAccountPasswordId) {
         mUpdateMainAccountPasswordId = -1;
         if (mUpdatePasswordListener != null) {
            mUpdatePasswordListener.onAccountMainPasswordUpdate(false);
         }
         notifyFailed(null, null);
      } else if (requestId == mResetPasswordReq) {
         mResetPasswordReq = -1;
         if (accountResetListener != null) {
            accountResetListener.onAccountResetFailed();
         }
      } else if (requestId == mCheckPasswordReq) {
         mCheckPasswordReq = -1;
         if (accountCheckPasswordListener != null) {
            accountCheckPasswordListener.onCheckPasswordFailed();
         }
      } else if (requestId == mRequestEmailValidation) {
         mRequestEmailValidation = -1;
         if (mAccountValidationListener != null) {
            mAccountValidationListener.onRequestValidationEmailFailed();
         }
      } else if (requestId == mRequestAccountValidation) {
         mRequestAccountValidation = -1;
         if (mAccountValidationListener != null) {
            mAccountValidationListener.onRequestAccountUnlockFailed();
         }
      } else if (requestId == mGetJWTTokenRequest) {
         mGetJWTTokenRequest = -1;
         if (mJWTTokenListener != null) {
            mJWTTokenListener.onJWTTokenError();
         }
      }
   }

   @Override
   public void onFetchError(@NotNull EPRequest.Error code, int errorCode, @NotNull String reason) {
   }

   /* EventListener */

   @Override
   public void onEventReceived(@NonNull EventPoll event) {
      // Matched ignoring case. Each listener gets onAccountSuccess with null ids because the event
      // is not tied to a stored Account.
      if (event.getEventName().equalsIgnoreCase("MainAccountUpdatedEvent")) {
         notifySuccess(null);
      }
   }

   /**
    * Only createError and updateError are produced in this class; the password paths pass null
    * instead of a value.
    */
   public enum AccountError {
      updateError, createError, putError, deleteError, getError, errorServer, errorBadCredentials
   }
}
