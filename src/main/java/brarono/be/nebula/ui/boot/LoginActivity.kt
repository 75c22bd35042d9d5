/*
 * Runs the OAuth authorization-code sign-in. The login button stores a random state and opens the
 * authorization page. The browser's redirect comes back through onCreate or onNewIntent to
 * handleRedirect, which checks the returned state against the stored one before exchanging the
 * code through the authentication repository. The state is kept in the saved instance state, so
 * the check still works if the activity is recreated while the browser is open. After a successful
 * login the authenticated menu is loaded, and then the main activity opens with any deep link
 * handed over by the splash screen.
 */
package brarono.be.nebula.ui.boot

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import brarono.be.nebula.R
import brarono.be.nebula.databinding.ActivityLoginFrameBinding
import brarono.be.nebula.ui.util.IntentResolver

import com.brarono.andrometv.compose.android.components.buttons.showOutlinedButton
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.tv.androidlib.business.menu.AuthenticatedMenuLoader
import com.brarono.tv.androidlib.core.boot.AuthorizeRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.authentication.AuthenticationRepository

import java.util.UUID

import kotlinx.coroutines.launch

/**
 * Sign-in: the login button opens the backend's authorization page in a browser, which redirects
 * back here with a code; the code is exchanged for a session and the main screen is opened.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginFrameBinding
    /**
     * Null means no login is pending, and a redirect that arrives then is rejected.
     */
    private var state: String? = null
    private var deepLinkUrl: UrlMapping? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        state = savedInstanceState?.getString(STATE)
        // The typed getSerializableExtra is called only above TIRAMISU, because the check is a
        // strict greater-than. On TIRAMISU itself and on older versions, the untyped call with a
        // cast is used, and any other type becomes null.
        deepLinkUrl = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(SplashScreen.DEEPLINK_URL, UrlMapping::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getSerializableExtra(SplashScreen.DEEPLINK_URL) as? UrlMapping
        }

        showLoginButton()
        // Covers the case where the intent that starts the activity is already the redirect. For a
        // normal launch the intent has no data, and handleRedirect returns at once.
        handleRedirect(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE, state)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleRedirect(intent)
    }

    private fun showLoginButton() {
        binding.loginProgress.visibility = View.GONE
        binding.errorProgress.visibility = View.GONE
        binding.errorButton.visibility = View.GONE
        binding.loginButton.visibility = View.VISIBLE
        binding.loginButton.showOutlinedButton(Translation.loginLogin) { startLogin() }
    }

    private fun startLogin() {
        // Each attempt gets a fresh random state, and the redirect has to carry it back unchanged.
        val newState = UUID.randomUUID().toString()
        state = newState
        val result = AuthorizeRequest.launchOauthUrl(
            this,
            getString(R.string.client_id),
            getString(R.string.login_redirect_uri),
            newState
        )
        // Only an error is handled here. On success the browser is open, and the result arrives
        // later as a new intent.
        if (result is Response.Error) {
            showError(Translation.getError(result.error.translationKey))
        }
    }

    /** Takes the authorization code from the browser's redirect, if the intent is one. */
    private fun handleRedirect(intent: Intent?) {
        val uri = intent?.data ?: return
        val code = uri.getQueryParameter("code") ?: return
        // Fails on a missing state, a different state, or a redirect when no login was started.
        if (state == null || uri.getQueryParameter("state") != state) {
            showError(Translation.errorGeneral)
            return
        }
        // Clearing the state before the exchange means a second delivery of the same redirect
        // fails the check above.
        state = null
        binding.loginButton.visibility = View.GONE
        binding.loginProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            when (val response = AuthenticationRepository.instance.loginWithCode(code)) {
                is Response.Success -> loadMenuAndOpenApp()
                is Response.Error -> showError(Translation.getError(response.error))
            }
        }
    }

    /**
     * Either outcome of the menu load opens the main activity, so a failed menu load never blocks
     * sign-in.
     */
    private fun loadMenuAndOpenApp() {
        AuthenticatedMenuLoader()
            .responseListener { openMainActivity() }
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    openMainActivity()
                }
            })
            .get()
    }

    private fun openMainActivity() {
        startActivity(IntentResolver.getIntentForMainActivity(deepLinkUrl, true))
        // Finishing removes the login screen, so back does not return to it.
        finish()
    }

    private fun showError(message: String) {
        // Resets the views to the login button, so the user can retry, and then shows the message.
        showLoginButton()
        binding.errorTextView.setTextOrHide(message)
    }

    companion object {
        private const val STATE = "oauth_state"
    }
}
