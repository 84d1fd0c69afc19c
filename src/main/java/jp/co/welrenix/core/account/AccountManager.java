package jp.co.welrenix.core.account;

import stub.signin.SignInService;

/**
 * The player's account: linking and posting work only while the sign-in service has an account.
 */
public class AccountManager
{
	static AccountManager instance = new AccountManager();

	public static AccountManager getInstance()
	{
		return instance;
	}

	public boolean isLoggedIn()
	{
		return SignInService.getInstance().getAccount() != null;
	}

	public boolean isLinked()
	{
		// No separate link state is kept, so linked means signed in.
		return isLoggedIn();
	}

	public boolean isAvailable()
	{
		return isLoggedIn();
	}

	/**
	 * Links the signed-in account with the token; signed out, the sign-in service asks the player
	 * first and nothing is linked.
	 */
	public void login(String token)
	{
		if (!isLoggedIn())
		{
			SignInService.getInstance().askToSignIn();
		}
		// Checked again because asking may leave the player signed out, and then the token is not
		// linked.
		if (isLoggedIn())
		{
			SignInService.getInstance().link(SignInService.getInstance().getAccount(), token);
		}
	}

	/**
	 * Posts the text as the signed-in account; refused while signed out.
	 */
	public void post(String text, String link, String image)
	{
		// Signed out, the post is dropped without notice.
		if (isLoggedIn())
		{
			SignInService.getInstance().post(SignInService.getInstance().getAccount(), text, link, image);
		}
	}

	/**
	 * Shows the service's post dialog, which follows a share whether or not it was posted.
	 */
	public void show()
	{
		SignInService.getInstance().showPostDialog();
	}
}
