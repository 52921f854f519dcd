/*
 * Keeps a saved list of account records (login name, voucher, login token, expiry values, user id,
 * login time) and the account currently in use. Each public operation first reloads the list from
 * one Base64-encoded JSON file, changes the shared in-memory list, and then writes the whole list
 * back through saveAccounts. ON_SD_CARD selects the app's private files or a hidden folder on
 * external storage, and every read, write and delete follows that same choice. A file that cannot
 * be decoded or parsed is deleted and treated as an empty list. The single instance from
 * getInstance also remembers the current account, which getCurAccount and getAccountInfo read.
 */
package com.fentenix.interfaces.authentactor;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.utils.Logger;
import com.fentenix.utils.Base64Codec;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCacheHelper
{
	private static AccountCacheHelper instance = null;
	/**
	 * Top-level JSON key whose array holds one object per account, both when saving and when
	 * loading.
	 */
	private static String ACCOUNT_LIST_KEY = "key_account_list";
	// The list holds vouchers and login tokens, so it stays in the app's private files and never on shared storage.
	private static final boolean ON_SD_CARD = false;
	/**
	 * Raw list of AccountBean objects. Almost every public method reloads it from disk first, so
	 * changes made directly in memory without saveAccounts are lost on the next call.
	 */
	private ArrayList accountList = new ArrayList();
	/**
	 * Set to the first loaded entry, or to the entry that addOrUpdateAccount wrote; it stays
	 * unchanged when a load finds no accounts.
	 */
	private AccountBean curAccount;

	private AccountCacheHelper()
	{
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance; after destroy the
	 * next call builds a fresh, empty one.
	 */
	public static synchronized AccountCacheHelper getInstance()
	{
		if (instance == null)
		{
			instance = new AccountCacheHelper();
		}
		return instance;
	}

	/**
	 * Clears and refills the shared field and returns that same list object, so a list returned
	 * earlier changes with every later load.
	 */
	public ArrayList getAcccountList(Context context)
	{
		String encoded = null;
		boolean flag = ON_SD_CARD;
		if (flag)
		{
			encoded = this.readFileFromSDCard(".openid_v2");
		}
		else
		{
			encoded = this.readFileFromCache(context, ".openid_v2");
		}

		accountList.clear();

		String json = null;
		try
		{
			// A decode failure deletes the stored file, so the next load starts from nothing
			// instead of failing again.
			json = Base64Codec.decodeBase64(encoded);
		}
		catch (Exception e)
		{
			if (flag)
			{
				cleanFileFromSDCard(".openid_v2");
			}
			else
			{
				cleanFileFromCache(context, ".openid_v2");
			}
			Logger.error("AccountCacheHelper", "Base64.decode(encodeString); e = " + e.getLocalizedMessage());
		}
		Logger.debug("AccountCacheHelper", "json " + json);
		// A missing file gives a null string here, so this returns the empty list.
		if (TextUtils.isEmpty(json))
		{
			return accountList;
		}

		try
		{
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject == null || jsonObject.isNull(this.ACCOUNT_LIST_KEY))
			{
				Logger.debug("AccountCacheHelper", "账号为空");
				return accountList;
			}
			JSONArray jsonArray = jsonObject.getJSONArray(this.ACCOUNT_LIST_KEY);

			if (jsonArray == null || jsonArray.length() == 0)
			{
				Logger.debug("AccountCacheHelper", "账号为空");
				return accountList;
			}
			Logger.debug("AccountCacheHelper", "账号数量 " + jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++)
			{

				JSONObject account = jsonArray.getJSONObject(i);
				if (account != null)
				{
					AccountBean accountBean = new AccountBean();
					accountBean.parseJson(account);
					// A single entry flagged forceClear throws away every account, including those
					// read before it, and deletes the file.
					if (accountBean.forceClear)
					{
						Logger.debug("AccountCacheHelper", "异常导致发生变化则清空");
						accountList.clear();
						clearAccountFiles(context);
						break;

					}
					accountList.add(accountBean);
				}
			}
		}
		catch (Exception e)
		{
			// Any parse error, such as a non-object array element, deletes the file and empties
			// the list, even if some entries had already loaded.
			Logger.error("AccountCacheHelper", "json account cache error" + e.toString());
			if (flag)
			{
				cleanFileFromSDCard(".openid_v2");
			}
			else
			{
				cleanFileFromCache(context, ".openid_v2");
			}

			accountList.clear();
		}

		if (!accountList.isEmpty())
		{
			curAccount = (AccountBean) accountList.get(0);
		}
		return accountList;

	}

	private void clearAccountFiles(Context context)
	{

		boolean flag = ON_SD_CARD;
		if (flag)
		{
			cleanFileFromSDCard(".openid_v2");
		}
		else
		{
			cleanFileFromCache(context, ".openid_v2");
		}
	}

	/**
	 * Stamps the current time in milliseconds, as a string, on the first account with this login
	 * name and saves; if no name matches, nothing is written.
	 */
	public void updateAccounTime(Context context, String username)
	{
		accountList = getAcccountList(context);
		Iterator iterator = accountList.iterator();
		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			AccountBean accountBean = (AccountBean) iterator.next();
			if (!accountBean.getLoginName().equals(username))
			{
				continue;
			}
			Logger.debug("AccountCacheHelper", "updateAccounTime");
			accountBean.setLoginTime(new Date().getTime() + "");
			saveAccounts(context);
			return;

		}
		while (true);
	}

	/**
	 * Clears shared state and drops the instance; the stored file is kept, so a new instance
	 * reloads the same accounts.
	 */
	public synchronized void destroy()
	{
		accountList.clear();
		instance = null;
		curAccount = null;

	}

	/**
	 * Only the entry at index 0 is updated; other saved entries stay as they are. Example: stored
	 * name "a" with voucher "v1", new login "b" with an empty voucher: the voucher becomes "" and
	 * the name "b". For the same name with an empty voucher, "v1" is kept.
	 */
	public void addOrUpdateAccount(Context context, User_Schema userinfo)
	{

		accountList = getAcccountList(context);
		// 判断账号是否存在
		if (accountList.size() > 0 && accountList.get(0) != null)
		{
			AccountBean accountExist = (AccountBean) accountList.get(0);
			if (!TextUtils.isEmpty(userinfo.voucher))
			{
				accountExist.setVoucher(userinfo.voucher);
			}
			else if (!accountExist.getLoginName().equals(userinfo.loginName))
			{// 如果accountList中不包含当前用户则将此用户的voucher设置为空，不savevoucher
				accountExist.setVoucher("");
			}
			accountExist.setLoginName(userinfo.loginName);

			accountExist.setLoginTime(new Date().getTime() + "");
			accountExist.setLoginToken(userinfo.token);

			accountExist.settExpire(userinfo.tExpire);
			accountExist.setUserID(userinfo.userID);
			accountExist.setVoExpire(userinfo.voExpire);
			curAccount = accountExist;
		}
		else
		{

			AccountBean accountExist = new AccountBean();
			accountExist.setLoginName(userinfo.loginName);
			accountExist.setLoginTime(new Date().getTime() + "");
			accountExist.setLoginToken(userinfo.token);

			accountExist.settExpire(userinfo.tExpire);
			accountExist.setUserID(userinfo.userID);
			accountExist.setVoExpire(userinfo.voExpire);
			accountExist.setVoucher(userinfo.voucher);
			// Reached only when the list is empty or its first slot is null, so this leaves a
			// single-entry list.
			accountList.clear();
			accountList.add(accountExist);
			curAccount = accountExist;
		}
		saveAccounts(context);
	}

	/**
	 * An out-of-range index throws inside the try and returns null without saving, so the file is
	 * unchanged.
	 */
	public AccountBean deleteAccount(Context context, int i)
	{
		try
		{
			accountList = getAcccountList(context);
			AccountBean accountBean = (AccountBean) accountList.remove(i);
			saveAccounts(context);
			return accountBean;
		}
		catch (Exception e)
		{
			return null;
		}

	}

	/**
	 * Returns the login name of the first account whose non-empty voucher equals the argument, or
	 * null when none matches.
	 */
	public String getUserNameByTokenId(Context context, String voucher)
	{
		String username = null;
		accountList = getAcccountList(context);
		if (accountList != null && !accountList.isEmpty())
		{
			Iterator iterator = accountList.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				AccountBean accountBean = (AccountBean) iterator.next();
				if (TextUtils.isEmpty(accountBean.getVoucher()) || !accountBean.getVoucher().equals(voucher))
				{
					continue;
				}
				if (accountBean != null)
				{
					username = accountBean.getLoginName();
				}
				break;
			}
			while (true);
		}
		return username;
	}

	/**
	 * Returns the voucher of the first account with this login name; that can be null or empty if
	 * the voucher was cleared earlier.
	 */
	public String getUserDcByUserName(Context context, String username)
	{
		String voucher = null;
		accountList = getAcccountList(context);
		if (accountList != null && !accountList.isEmpty())
		{
			Iterator iterator = accountList.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				AccountBean accountBean = (AccountBean) iterator.next();
				if (TextUtils.isEmpty(accountBean.getLoginName()) || !accountBean.getLoginName().equals(username))
				{
					continue;
				}
				if (accountBean != null)
				{
					voucher = accountBean.getVoucher();
				}
				break;
			}
			while (true);
		}
		return voucher;
	}

	public void removeUserDcAll(Context context)
	{
		// The return value is not needed here because the load refills the same field object that
		// the loop then walks.
		getAcccountList(context);
		if (accountList != null && accountList.size() > 0)
		{
			Iterator iterator = accountList.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				AccountBean accountBean = (AccountBean) iterator.next();
				accountBean.setVoucher(null);
			}
			while (true);
			saveAccounts(context);
		}
	}

	/**
	 * Clears the voucher of only the first account holding this voucher, and saves only if one was
	 * found.
	 */
	public void removeUserDc(Context context, String tokenId)
	{
		boolean b = false;
		accountList = getAcccountList(context);
		if (accountList != null && !accountList.isEmpty())
		{
			Iterator iterator = accountList.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				AccountBean accountBean = (AccountBean) iterator.next();
				if (!TextUtils.isEmpty(accountBean.getVoucher()) && accountBean.getVoucher().equals(tokenId))
				{
					b = true;
					accountBean.setVoucher(null);
					break;

				}

			}
			while (true);
			if (b)
			{
				saveAccounts(context);
			}
		}
	}

	/**
	 * An empty username matches nothing, so no file write happens.
	 */
	public void removeUserDcByName(Context context, String username)
	{
		boolean b = false;
		accountList = getAcccountList(context);
		if (accountList != null && !accountList.isEmpty())
		{
			Iterator iterator = accountList.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				AccountBean accountBean = (AccountBean) iterator.next();
				if (!TextUtils.isEmpty(username) && accountBean.getLoginName().equals(username))
				{
					b = true;
					accountBean.setVoucher(null);
					break;

				}

			}
			while (true);
			if (b)
			{
				saveAccounts(context);
			}
		}
	}

	/**
	 * Builds a new list without the named account and saves it. With an empty username every
	 * account is kept but the file is still rewritten.
	 */
	public void removeAccountBeanByUserName(Context context, String username)
	{

		ArrayList currentList = getAcccountList(context);
		if (currentList != null && !currentList.isEmpty())
		{
			ArrayList arraylist = new ArrayList(currentList.size());
			Iterator iterator = currentList.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				AccountBean accountBean = (AccountBean) iterator.next();
				if (TextUtils.isEmpty(username) || !accountBean.getLoginName().equals(username))
				{
					arraylist.add(accountBean);
				}

			}
			while (true);
			accountList = arraylist;
			saveAccounts(context);
			if (currentList != null && !currentList.isEmpty())
			{
				// This is the old shared list object, so any caller still holding a list returned
				// earlier now sees it empty.
				currentList.clear();
			}
		}

	}

	/**
	 * Writes the whole list each time, replacing the file contents. Errors are only logged, so a
	 * caller cannot tell whether the save worked. A null list writes nothing.
	 */
	private void saveAccounts(Context context)
	{
		try
		{
			boolean flag = ON_SD_CARD;
			JSONObject jo = new JSONObject();
			if (accountList != null)
			{
				JSONArray arrays = new JSONArray();
				Iterator iterator = accountList.iterator();
				while (iterator.hasNext())
				{
					AccountBean accountBean = (AccountBean) iterator.next();
					arrays.put(accountBean.toJson());
				}

				jo.put(ACCOUNT_LIST_KEY, arrays);
				String jsonString = jo.toString();
				// The stored text is Base64 of the JSON, which getAcccountList decodes in the
				// reverse order.
				jsonString = Base64Codec.encodeBase64(jsonString);
				if (flag)
				{
					writeFileToSDCard(jsonString, ".openid_v2");
				}
				else
				{
					writeFileToCache(jsonString, context, ".openid_v2");
				}
			}

		}
		catch (Exception e)
		{
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
		}
	}

	/**
	 * Deletes the file from the hidden folder on external storage only when that storage is
	 * mounted; otherwise it silently does nothing.
	 */
	public void cleanFileFromSDCard(String fileName)
	{

		try
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File sdCardDir = Environment.getExternalStorageDirectory();
				File fentenixFile = new File(sdCardDir.getAbsolutePath() + File.separator + ".fentenix" + File.separator + fileName);
				if (fentenixFile.exists())
				{
					fentenixFile.delete();
				}
			}
		}
		catch (Exception e)
		{
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
		}

	}

	/**
	 * Resolves the name inside the app's private files directory, the same place that
	 * openFileOutput writes to.
	 */
	public void cleanFileFromCache(Context context, String fileName)
	{
		try
		{
			File file = context.getFileStreamPath(fileName);
			if (file != null && file.exists())
			{
				file.delete();
			}
		}
		catch (Exception e)
		{
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
		}
	}

	private void writeFileToSDCard(String result, String fileName)
	{
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			{
				FileOutputStream outputStream = null;
				File sdCardDir = null;
				File idPlusFile = null;
				try
				{
					sdCardDir = Environment.getExternalStorageDirectory();
					File fentenixFile = new File(sdCardDir.getAbsolutePath() + File.separator + ".fentenix");
					idPlusFile = new File(sdCardDir.getAbsolutePath() + File.separator + ".fentenix" + File.separator + fileName);
					// Creates the hidden folder first when it is missing, because the file cannot
					// be created without it.
					if (!fentenixFile.exists())
					{
						fentenixFile.mkdir();
						idPlusFile.createNewFile();

					}
					else if (!idPlusFile.exists())
					{
						idPlusFile.createNewFile();
					}
					// Opening without append truncates an existing file, so the old list is fully
					// replaced.
					outputStream = new FileOutputStream(idPlusFile);
					byte[] buffer = result.getBytes();
					outputStream.write(buffer);
					outputStream.close();
				}
				catch (Exception e)
				{
					Logger.error("AccountCacheHelper", e.getLocalizedMessage());
				}
			}

		}
	}

	private void writeFileToCache(String result, Context context, String fileName)
	{

		try
		{
			FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] buffer = result.getBytes();
			outputStream.write(buffer);
			outputStream.close();
		}
		catch (Exception e)
		{
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
		}

	}

	/**
	 * A missing file makes openFileInput throw; the catch logs it and returns null, which the
	 * loader treats as no accounts.
	 */
	private String readFileFromCache(Context context, String fileName)
	{

		try
		{
			FileInputStream inputStream = context.openFileInput(fileName);
			if (inputStream == null)
			{
				return null;
			}
			// 打开输出流
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len = 0;
			// Sizes the buffer from available() and uses 1024 bytes when that reports zero; the
			// loop still reads to end of stream either way.
			byte[] buf = new byte[inputStream.available() == 0 ? 1024 : inputStream.available()];
			while ((len = inputStream.read(buf)) != -1)
			{
				outputStream.write(buf, 0, len);

			}
			outputStream.close();
			inputStream.close();
			return outputStream.toString();
		}
		catch (Exception e)
		{
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Returns null when storage is not mounted, the file is missing or reading fails.
	 */
	private String readFileFromSDCard(String fileName)
	{
		String content = "";
		InputStream instream = null;
		String json = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			try
			{
				File sdCardDir = Environment.getExternalStorageDirectory();
				File fentenixFile = new File(sdCardDir.getAbsolutePath() + File.separator + ".fentenix" + File.separator + fileName);
				if (!fentenixFile.exists())
				{
					return null;
				}
				instream = new FileInputStream(fentenixFile);

				InputStreamReader inputStreamReader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputStreamReader);
				String line = "";
				// 分行读取
				while ((line = buffreader.readLine()) != null)
				{
					if (line.trim().length() > 0)
					{
						content += line;
					}

				}
				instream.close();
				json = content;
			}
			catch (Exception e)
			{
				Logger.error("AccountCacheHelper", e.getLocalizedMessage());
				return null;
			}
		}
		return json;
	}

	/**
	 * Orders accounts by login time, newest first. Example: times "1800" and "1700" compare as
	 * 1800 before 1700, and a time that does not parse as a long counts as 0, so it sorts after
	 * positive times.
	 */
	static class ComparatorUserId implements Serializable, Comparator
	{
		public int compare(AccountBean obj1, AccountBean obj2)
		{
			long userId1, userId2;
			try
			{
				userId1 = Long.parseLong(obj1.getLoginTime());
			}
			catch (Exception e)
			{
				userId1 = 0;
			}

			try
			{
				userId2 = Long.parseLong(obj2.getLoginTime());
			}
			catch (Exception e)
			{
				userId2 = 0;
			}
			if (userId1 < userId2)
				return 1;
			else if (userId1 == userId2)
				return 0;
			else
				return -1;
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			// Lets a raw Comparator be used on the untyped list by casting both objects to
			// AccountBean.
			return this.compare((AccountBean) o1, (AccountBean) o2);
		}
	}

	public AccountBean getCurAccount()
	{
		return curAccount;
	}

	/**
	 * Selects a field of the current account: 0 login name, 1 voucher, 2 login token, 3 login
	 * time. Any other code, or no current account, returns "".
	 */
	public String getAccountInfo(int loginName)
	{
		String voucher = "";
		if (curAccount != null)
		{

			switch (loginName)
			{
			case 0:
				voucher = curAccount.getLoginName();
				break;
			case 1:
				voucher = curAccount.getVoucher();
				break;
			case 2:
				voucher = curAccount.getLoginToken();
				break;
			case 3:
				voucher = curAccount.getLoginTime();
				break;
			}
		}

		return voucher;
	}

}
