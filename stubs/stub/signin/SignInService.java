package stub.signin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the account sign-in and social posting service behind AccountManager (no service
 * is rebuilt here). Signed out and empty until a test's own call to signIn names an account; it
 * keeps the tokens linked to and the texts posted by that account. Asked to sign in, it counts the
 * ask and stays as it is (the player does not sign in).
 */
public class SignInService
{
	public static SignInService getInstance()
	{
		if(instance == null)
			instance = new SignInService();
		return instance;
	}

	/** Test hook: the signed-in account, or null to sign out. */
	public void signIn(String account)
	{
		this.account = account;
	}

	/** The service's own sign-in screen: counted, the account is left as it is. */
	public void askToSignIn()
	{
		asks++;
	}

	/** How many times the player was asked to sign in. */
	public int getAsks()
	{
		return asks;
	}

	public String getAccount()
	{
		return account;
	}

	public void link(String account, String token)
	{
		if(account.equals(this.account))
			links.add(token);
	}

	public void post(String account, String text, String link, String image)
	{
		if(account.equals(this.account))
			posts.add(text);
	}

	/** The service's post dialog: counted, nothing else happens. */
	public void showPostDialog()
	{
		postDialogs++;
	}

	/** How many times the post dialog was shown. */
	public int getPostDialogs()
	{
		return postDialogs;
	}

	/** The tokens linked so far. */
	public List<String> getLinks()
	{
		return links;
	}

	/** The texts posted so far. */
	public List<String> getPosts()
	{
		return posts;
	}

	String account;
	int asks;
	int postDialogs;
	final List<String> links = new ArrayList<String>();
	final List<String> posts = new ArrayList<String>();

	static SignInService instance;
}
