/*
 * Sets up the dependency graph for the app's screens with dagger-android. The constructor builds
 * one provider per view model, puts twenty of them into a class-keyed map, and wraps that map in a
 * single memoized DaggerViewModelFactory. inject(AppApplication) gives the application a
 * DispatchingAndroidInjector whose map pairs each activity or fragment class with a provider of
 * its AndroidInjector.Factory. When a screen is injected, its factory null-checks the instance and
 * builds a per-screen injector. That injector's inject writes the shared view model factory into a
 * public field, and for six screens also the shared AuthenticationManager.
 */
package com.fpt.fpttv.di.component;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.fpt.fpttv.auth.AuthenticationManager;
import com.fpt.fpttv.auth.AuthenticationManager_Factory;
import com.fpt.fpttv.classes.application.AppApplication;
import com.fpt.fpttv.classes.base.DaggerViewModelFactory;
import com.fpt.fpttv.ui.homemenu.Home2ViewModel;
import com.fpt.fpttv.ui.main.GlobalStageViewModel;
import com.fpt.fpttv.classes.base.DaggerViewModelFactory_Factory;
import com.fpt.fpttv.data.repository.AccountRepository_Factory;
import com.fpt.fpttv.data.repository.AdsRepository_Factory;
import com.fpt.fpttv.data.repository.HomeRepository_Factory;
import com.fpt.fpttv.data.repository.NetworkCheckRepository_Factory;
import com.fpt.fpttv.data.repository.OTPRepository_Factory;
import com.fpt.fpttv.data.repository.ProfileRepository_Factory;
import com.fpt.fpttv.data.repository.SignInRepository_Factory;
import com.fpt.fpttv.data.repository.SignUpRepository_Factory;
import com.fpt.fpttv.data.repository.SurveyRepository_Factory;
import com.fpt.fpttv.data.repository.VODRepository_Factory;
import com.fpt.fpttv.ui.ads.AdsActivity;
import com.fpt.fpttv.ui.ads.AdsViewModel;
import com.fpt.fpttv.ui.ads.AdsViewModel_Factory;
import com.fpt.fpttv.ui.authentication.changepassword.ChangePasswordFragment;
import com.fpt.fpttv.ui.authentication.changepassword.ChangePasswordViewModel;
import com.fpt.fpttv.ui.authentication.changepassword.ChangePasswordViewModel_Factory;
import com.fpt.fpttv.ui.authentication.deviceconnect.DeviceConnectFragment;
import com.fpt.fpttv.ui.authentication.deviceconnect.DeviceConnectViewModel;
import com.fpt.fpttv.ui.authentication.deviceconnect.DeviceConnectViewModel_Factory;
import com.fpt.fpttv.ui.authentication.devicemanager.DeviceManagerFragment;
import com.fpt.fpttv.ui.authentication.devicemanager.DeviceManagerViewModel;
import com.fpt.fpttv.ui.authentication.devicemanager.DeviceManagerViewModel_Factory;
import com.fpt.fpttv.ui.authentication.fastlogin.FastSignInActivity;
import com.fpt.fpttv.ui.authentication.fastlogin.FastSignInPhoneFragment;
import com.fpt.fpttv.ui.authentication.fastlogin.FastSignInViewModel;
import com.fpt.fpttv.ui.authentication.fastlogin.FastSignInViewModel_Factory;
import com.fpt.fpttv.ui.authentication.forgotpassword.ForgotPasswordFragment;
import com.fpt.fpttv.ui.authentication.forgotpassword.ForgotPasswordViewModel;
import com.fpt.fpttv.ui.authentication.forgotpassword.ForgotPasswordViewModel_Factory;
import com.fpt.fpttv.ui.authentication.forgotpassword.ResetPasswordFragment;
import com.fpt.fpttv.ui.authentication.forgotpassword.ResetPasswordViewModel;
import com.fpt.fpttv.ui.authentication.forgotpassword.ResetPasswordViewModel_Factory;
import com.fpt.fpttv.ui.authentication.otpphone.OTPPhoneFragment;
import com.fpt.fpttv.ui.authentication.otpphone.OTPPhoneGGFragment;
import com.fpt.fpttv.ui.authentication.otpphone.OTPPhoneViewModel;
import com.fpt.fpttv.ui.authentication.otpphone.OTPPhoneViewModel_Factory;
import com.fpt.fpttv.ui.authentication.pickprofile.PickProfileActivity;
import com.fpt.fpttv.ui.authentication.pickprofile.PickProfileViewModel;
import com.fpt.fpttv.ui.authentication.pickprofile.PickProfileViewModel_Factory;
import com.fpt.fpttv.ui.authentication.signin.SignInActivity;
import com.fpt.fpttv.ui.authentication.signin.SignInViewModel;
import com.fpt.fpttv.ui.authentication.signin.SignInViewModel_Factory;
import com.fpt.fpttv.ui.authentication.signup.SignUpActivity;
import com.fpt.fpttv.ui.authentication.signup.SignUpViewModel;
import com.fpt.fpttv.ui.authentication.signup.SignUpViewModel_Factory;
import com.fpt.fpttv.ui.authentication.welcomenewuser.WelcomeNewUserFragment;
import com.fpt.fpttv.ui.authentication.welcomenewuser.WelcomeNewUserViewModel;
import com.fpt.fpttv.ui.authentication.welcomenewuser.WelcomeNewUserViewModel_Factory;
import com.fpt.fpttv.ui.detail.DetailVODFragment2;
import com.fpt.fpttv.ui.detail.DetailVODViewModel2;
import com.fpt.fpttv.ui.detail.DetailVODViewModel2_Factory;
import com.fpt.fpttv.ui.main.MainScreenActivity;
import com.fpt.fpttv.ui.main.MainViewModel;
import com.fpt.fpttv.ui.main.MainViewModel_Factory;
import com.fpt.fpttv.ui.profile.settings.devicecheck.NetworkCheckFragment;
import com.fpt.fpttv.ui.profile.settings.devicecheck.NetworkCheckViewModel;
import com.fpt.fpttv.ui.profile.settings.devicecheck.NetworkCheckViewModel_Factory;
import com.fpt.fpttv.ui.splashscreen.SplashScreenActivity;
import com.fpt.fpttv.ui.splashscreen.SplashScreenViewModel;
import com.fpt.fpttv.ui.splashscreen.SplashScreenViewModel_Factory;
import com.fpt.fpttv.ui.survey.SurveyFragment;
import com.fpt.fpttv.ui.survey.SurveyViewModel;
import com.fpt.fpttv.ui.survey.SurveyViewModel_Factory;
import com.fpt.fpttv.ui.welcome.WelcomeActivity;
import com.fpt.fpttv.ui.welcome.WelcomeViewModel;
import com.fpt.fpttv.ui.welcome.WelcomeViewModel_Factory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Implements AppComponent. Every nested factory and injector class here is non-static, so each can
 * only be built through an existing component instance; that is why the provider classes call
 * component.new with the component they hold.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * The view model providers from here to surveyViewModelProvider are each assigned once in the
     * constructor. None is wrapped in DoubleCheck, so this component itself caches no view model
     * instance.
     */
    public Provider<MainViewModel> mainViewModelProvider;
    /**
     * Holds the DoubleCheck-wrapped provider, so every screen this component injects with an
     * AuthenticationManager receives the same object, and so does SplashScreenViewModel_Factory.
     */
    public Provider<AuthenticationManager> authenticationManagerProvider;
    public Provider<SplashScreenViewModel> splashScreenViewModelProvider;
    public Provider<NetworkCheckViewModel> networkCheckViewModelProvider;
    public Provider<DetailVODViewModel2> detailVODViewModel2Provider;
    public Provider<PickProfileViewModel> pickProfileViewModelProvider;
    public Provider<DeviceConnectViewModel> deviceConnectViewModelProvider;
    public Provider<SignInViewModel> signInViewModelProvider;
    public Provider<SignUpViewModel> signUpViewModelProvider;
    public Provider<OTPPhoneViewModel> oTPPhoneViewModelProvider;
    public Provider<WelcomeNewUserViewModel> welcomeNewUserViewModelProvider;
    public Provider<DeviceManagerViewModel> deviceManagerViewModelProvider;
    public Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;
    public Provider<ResetPasswordViewModel> resetPasswordViewModelProvider;
    public Provider<FastSignInViewModel> fastSignInViewModelProvider;
    public Provider<ChangePasswordViewModel> changePasswordViewModelProvider;
    public Provider<SurveyViewModel> surveyViewModelProvider;
    /**
     * Class-to-provider map that DaggerViewModelFactory is built from. It is created once in the
     * constructor and keeps the provider objects that the fields held at that moment; reassigning
     * a field later does not change the map.
     */
    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;
    /**
     * Memoized, so all twenty screen injectors hand out one DaggerViewModelFactory backed by one
     * view model map.
     */
    public Provider<DaggerViewModelFactory> daggerViewModelFactoryProvider;
    /**
     * Field initializers like this run before the constructor body and pass a component whose view
     * model fields are still null. That works because the provider only stores the reference:
     * inject(AppApplication) merely registers these providers, and get() runs later, when a screen
     * is injected.
     */
    public Provider<Object> mainScreenActivitySubcomponentFactoryProvider = new MainScreenActivitySubcomponentFactoryProvider(
            this);
    public Provider<Object> splashScreenActivitySubcomponentFactoryProvider = new SplashScreenActivitySubcomponentFactoryProvider(
            this);
    public Provider<Object> networkCheckFragmentSubcomponentFactoryProvider = new NetworkCheckFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> detailVODFragment2SubcomponentFactoryProvider = new DetailVODFragment2SubcomponentFactoryProvider(
            this);
    public Provider<Object> welcomeActivitySubcomponentFactoryProvider = new WelcomeActivitySubcomponentFactoryProvider(
            this);
    public Provider<Object> pickProfileActivitySubcomponentFactoryProvider = new PickProfileActivitySubcomponentFactoryProvider(
            this);
    public Provider<Object> signInActivitySubcomponentFactoryProvider = new SignInActivitySubcomponentFactoryProvider(
            this);
    public Provider<Object> signUpActivitySubcomponentFactoryProvider = new SignUpActivitySubcomponentFactoryProvider(
            this);
    public Provider<Object> oTPPhoneFragmentSubcomponentFactoryProvider = new OTPPhoneFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> welcomeNewUserFragmentSubcomponentFactoryProvider = new WelcomeNewUserFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> deviceManagerFragmentSubcomponentFactoryProvider = new DeviceManagerFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> deviceConnectFragmentSubcomponentFactoryProvider = new DeviceConnectFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> forgotPasswordFragmentSubcomponentFactoryProvider = new ForgotPasswordFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> resetPasswordFragmentSubcomponentFactoryProvider = new ResetPasswordFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> fastSignInActivitySubcomponentFactoryProvider = new FastSignInActivitySubcomponentFactoryProvider(
            this);
    public Provider<Object> changePasswordFragmentSubcomponentFactoryProvider = new ChangePasswordFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> fastSignInPhoneFragmentSubcomponentFactoryProvider = new FastSignInPhoneFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> oTPPhoneGGFragmentSubcomponentFactoryProvider = new OTPPhoneGGFragmentSubcomponentFactoryProvider(
            this);
    public Provider<Object> adsActivitySubcomponentFactoryProvider = new AdsActivitySubcomponentFactoryProvider(
            this);
    /**
     * Last of the twenty factory providers. Each one also needs a matching put in
     * inject(AppApplication), or its screen has no injector.
     */
    public Provider<Object> surveyFragmentSubcomponentFactoryProvider = new SurveyFragmentSubcomponentFactoryProvider(
            this);

    // The second parameter only tags this constructor and is never read.
    public DaggerAppComponent(final Context context, final MainScreenActivitySubcomponentFactoryProvider marker) {
        // Every provider the map reads must be assigned before the map is built below, because the
        // builder takes each provider reference at put time. MainViewModel's provider draws on a
        // HomeRepository provider from HomeRepository_Factory.create().
        mainViewModelProvider = new MainViewModel_Factory(HomeRepository_Factory.create());
        // This local shadows the field of the same name. Only the DoubleCheck-wrapped version is
        // stored, so the unwrapped provider is used nowhere else.
        Provider<AuthenticationManager> authenticationManagerProvider = AuthenticationManager_Factory.create();
        // DoubleCheck.provider creates the AuthenticationManager on the first get() and returns
        // that same object on every later call. It locks, so concurrent first calls still yield
        // one instance.
        this.authenticationManagerProvider = DoubleCheck.provider(authenticationManagerProvider);
        // The raw Provider type lets the memoized manager provider be passed to
        // SplashScreenViewModel_Factory without a generic conversion. Any manager that
        // SplashScreenViewModel obtains therefore comes from the same provider the screens use.
        Provider provider = this.authenticationManagerProvider;
        splashScreenViewModelProvider = new SplashScreenViewModel_Factory(provider, AdsRepository_Factory.create());
        networkCheckViewModelProvider = new NetworkCheckViewModel_Factory(NetworkCheckRepository_Factory.create());
        detailVODViewModel2Provider = new DetailVODViewModel2_Factory(VODRepository_Factory.create());
        pickProfileViewModelProvider = new PickProfileViewModel_Factory(ProfileRepository_Factory.create());
        deviceConnectViewModelProvider = new DeviceConnectViewModel_Factory(OTPRepository_Factory.create());
        // SignInRepository_Factory.create() is called separately here and for the device manager,
        // forgot password, reset password and fast sign-in view models. Nothing in this class
        // makes those calls share one repository provider.
        signInViewModelProvider = new SignInViewModel_Factory(SignInRepository_Factory.create());
        signUpViewModelProvider = new SignUpViewModel_Factory(SignUpRepository_Factory.create());
        // OTPPhoneViewModel and DeviceConnectViewModel each take an OTPRepository provider from
        // their own create() call. SignUpViewModel and WelcomeNewUserViewModel do the same with
        // SignUpRepository.
        oTPPhoneViewModelProvider = new OTPPhoneViewModel_Factory(OTPRepository_Factory.create());
        welcomeNewUserViewModelProvider = new WelcomeNewUserViewModel_Factory(SignUpRepository_Factory.create());
        deviceManagerViewModelProvider = new DeviceManagerViewModel_Factory(SignInRepository_Factory.create());
        forgotPasswordViewModelProvider = new ForgotPasswordViewModel_Factory(SignInRepository_Factory.create());
        resetPasswordViewModelProvider = new ResetPasswordViewModel_Factory(SignInRepository_Factory.create());
        fastSignInViewModelProvider = new FastSignInViewModel_Factory(SignInRepository_Factory.create());
        changePasswordViewModelProvider = new ChangePasswordViewModel_Factory(AccountRepository_Factory.create());
        // Last field-backed view model provider. WelcomeViewModel, AdsViewModel,
        // GlobalStageViewModel and Home2ViewModel have no field and are supplied inline in the
        // map.
        surveyViewModelProvider = new SurveyViewModel_Factory(SurveyRepository_Factory.create());

        // builder(20) sizes the map for the twenty puts below; a view model class left out of it
        // has no provider here. The raw (Provider) casts are needed because Java generics are
        // invariant, so a Provider<MainViewModel> is not a Provider<ViewModel>. The last two
        // entries are constructor references, so each get() runs a no-argument constructor and
        // returns a new instance.
        mapOfClassOfAndProviderOfViewModelProvider =
                MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(20)
                        .put(MainViewModel.class, ((Provider) mainViewModelProvider))
                        .put(SplashScreenViewModel.class, ((Provider) splashScreenViewModelProvider))
                        .put(NetworkCheckViewModel.class, ((Provider) networkCheckViewModelProvider))
                        .put(DetailVODViewModel2.class, ((Provider) detailVODViewModel2Provider))
                        .put(WelcomeViewModel.class, ((Provider) WelcomeViewModel_Factory.create()))
                        .put(PickProfileViewModel.class, ((Provider) pickProfileViewModelProvider))
                        .put(DeviceConnectViewModel.class, ((Provider) deviceConnectViewModelProvider))
                        .put(SignInViewModel.class, ((Provider) signInViewModelProvider))
                        .put(SignUpViewModel.class, ((Provider) signUpViewModelProvider))
                        .put(OTPPhoneViewModel.class, ((Provider) oTPPhoneViewModelProvider))
                        .put(WelcomeNewUserViewModel.class, ((Provider) welcomeNewUserViewModelProvider))
                        .put(DeviceManagerViewModel.class, ((Provider) deviceManagerViewModelProvider))
                        .put(ForgotPasswordViewModel.class, ((Provider) forgotPasswordViewModelProvider))
                        .put(ResetPasswordViewModel.class, ((Provider) resetPasswordViewModelProvider))
                        .put(FastSignInViewModel.class, ((Provider) fastSignInViewModelProvider))
                        .put(ChangePasswordViewModel.class, ((Provider) changePasswordViewModelProvider))
                        .put(AdsViewModel.class, ((Provider) AdsViewModel_Factory.create()))
                        .put(SurveyViewModel.class, ((Provider) surveyViewModelProvider))
                        .put(GlobalStageViewModel.class, ((Provider<ViewModel>) GlobalStageViewModel::new))
                        .put(Home2ViewModel.class, ((Provider<ViewModel>) Home2ViewModel::new))
                        .build();
        // The factory receives the provider of the map rather than the map. DoubleCheck makes that
        // factory a single instance, which every screen injector hands out.
        daggerViewModelFactoryProvider =
                DoubleCheck.provider(DaggerViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    /**
     * Each call builds a new DispatchingAndroidInjector and stores it on the application,
     * replacing whatever that field held before.
     */
    @Override
    public void inject(AppApplication app) {
        // Lookup uses the injected instance's exact class, so every activity or fragment needs its
        // own entry and a subclass does not match its parent's entry. A class with no entry makes
        // the dispatching injector throw IllegalArgumentException. The second argument is the
        // string-keyed map; it is empty because every binding here is keyed by Class.
        DispatchingAndroidInjector<Object> dispatchingAndroidInjector =
                DispatchingAndroidInjector_Factory.newInstance(
                        MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(20)
                                .put(MainScreenActivity.class, (Provider) mainScreenActivitySubcomponentFactoryProvider)
                                .put(SplashScreenActivity.class, (Provider) splashScreenActivitySubcomponentFactoryProvider)
                                .put(NetworkCheckFragment.class, (Provider) networkCheckFragmentSubcomponentFactoryProvider)
                                .put(DetailVODFragment2.class, (Provider) detailVODFragment2SubcomponentFactoryProvider)
                                .put(WelcomeActivity.class, (Provider) welcomeActivitySubcomponentFactoryProvider)
                                .put(PickProfileActivity.class, (Provider) pickProfileActivitySubcomponentFactoryProvider)
                                .put(SignInActivity.class, (Provider) signInActivitySubcomponentFactoryProvider)
                                .put(SignUpActivity.class, (Provider) signUpActivitySubcomponentFactoryProvider)
                                .put(OTPPhoneFragment.class, (Provider) oTPPhoneFragmentSubcomponentFactoryProvider)
                                .put(WelcomeNewUserFragment.class, (Provider) welcomeNewUserFragmentSubcomponentFactoryProvider)
                                .put(DeviceManagerFragment.class, (Provider) deviceManagerFragmentSubcomponentFactoryProvider)
                                .put(DeviceConnectFragment.class, (Provider) deviceConnectFragmentSubcomponentFactoryProvider)
                                .put(ForgotPasswordFragment.class, (Provider) forgotPasswordFragmentSubcomponentFactoryProvider)
                                .put(ResetPasswordFragment.class, (Provider) resetPasswordFragmentSubcomponentFactoryProvider)
                                .put(FastSignInActivity.class, (Provider) fastSignInActivitySubcomponentFactoryProvider)
                                .put(ChangePasswordFragment.class, (Provider) changePasswordFragmentSubcomponentFactoryProvider)
                                .put(FastSignInPhoneFragment.class, (Provider) fastSignInPhoneFragmentSubcomponentFactoryProvider)
                                .put(OTPPhoneGGFragment.class, (Provider) oTPPhoneGGFragmentSubcomponentFactoryProvider)
                                .put(AdsActivity.class, (Provider) adsActivitySubcomponentFactoryProvider)
                                .put(SurveyFragment.class, (Provider) surveyFragmentSubcomponentFactoryProvider)
                                .build(),
                        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
        // dagger-android keeps the field package-private; its generated members injector sets it.
        DaggerApplication_MembersInjector.injectAndroidInjector(app, dispatchingAndroidInjector);
    }

    /**
     * Factory for MainScreenActivity's injector, reached through the dispatching injector. It
     * ignores the constructor argument, which every provider passes as null.
     */
    public final class MainScreenActivitySubcomponentFactory
            implements AndroidInjector.Factory<MainScreenActivity> {
        public MainScreenActivitySubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<MainScreenActivity> create(MainScreenActivity arg) {
            // Preconditions.checkNotNull throws NullPointerException on a null activity, so the
            // failure happens before any injector is built.
            Preconditions.checkNotNull(arg);
            // The new injector does not keep the activity; dagger-android passes the same instance
            // again to inject.
            return new MainScreenActivitySubcomponentImpl(arg);
        }
    }

    /**
     * Splash screen factory: it null-checks the activity and returns an injector that sets only
     * the view model factory.
     */
    public final class SplashScreenActivitySubcomponentFactory
            implements AndroidInjector.Factory<SplashScreenActivity> {
        public SplashScreenActivitySubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<SplashScreenActivity> create(SplashScreenActivity arg) {
            Preconditions.checkNotNull(arg);
            return new SplashScreenActivitySubcomponentImpl(arg);
        }
    }

    /**
     * NetworkCheckFragment factory; the null check runs before the injector is built, as in the
     * main screen factory.
     */
    public final class NetworkCheckFragmentSubcomponentFactory
            implements AndroidInjector.Factory<NetworkCheckFragment> {
        public NetworkCheckFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<NetworkCheckFragment> create(NetworkCheckFragment arg) {
            Preconditions.checkNotNull(arg);
            return new NetworkCheckFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * Factory for DetailVODFragment2; its injector fills only viewModelFactory.
     */
    public final class DetailVODFragment2SubcomponentFactory
            implements AndroidInjector.Factory<DetailVODFragment2> {
        public DetailVODFragment2SubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<DetailVODFragment2> create(DetailVODFragment2 arg) {
            Preconditions.checkNotNull(arg);
            return new DetailVODFragment2SubcomponentImpl(arg);
        }
    }

    /**
     * WelcomeActivity factory, used for the only screen whose view model is supplied through
     * WelcomeViewModel_Factory.create() inline in the map.
     */
    public final class WelcomeActivitySubcomponentFactory
            implements AndroidInjector.Factory<WelcomeActivity> {
        public WelcomeActivitySubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<WelcomeActivity> create(WelcomeActivity arg) {
            Preconditions.checkNotNull(arg);
            return new WelcomeActivitySubcomponentImpl(arg);
        }
    }

    /**
     * PickProfileActivity factory; its injector also supplies the shared AuthenticationManager.
     */
    public final class PickProfileActivitySubcomponentFactory
            implements AndroidInjector.Factory<PickProfileActivity> {
        public PickProfileActivitySubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<PickProfileActivity> create(PickProfileActivity arg) {
            Preconditions.checkNotNull(arg);
            return new PickProfileActivitySubcomponentImpl(arg);
        }
    }

    /**
     * SignInActivity factory; a null activity throws here, and otherwise a new injector is
     * returned on every call.
     */
    public final class SignInActivitySubcomponentFactory
            implements AndroidInjector.Factory<SignInActivity> {
        public SignInActivitySubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<SignInActivity> create(SignInActivity arg) {
            Preconditions.checkNotNull(arg);
            return new SignInActivitySubcomponentImpl(arg);
        }
    }

    /**
     * SignUpActivity factory, paired in the dispatching map with
     * SignUpActivitySubcomponentFactoryProvider.
     */
    public final class SignUpActivitySubcomponentFactory
            implements AndroidInjector.Factory<SignUpActivity> {
        public SignUpActivitySubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<SignUpActivity> create(SignUpActivity arg) {
            Preconditions.checkNotNull(arg);
            return new SignUpActivitySubcomponentImpl(arg);
        }
    }

    /**
     * OTPPhoneFragment factory; its injector also receives the memoized AuthenticationManager.
     */
    public final class OTPPhoneFragmentSubcomponentFactory
            implements AndroidInjector.Factory<OTPPhoneFragment> {
        public OTPPhoneFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<OTPPhoneFragment> create(OTPPhoneFragment arg) {
            Preconditions.checkNotNull(arg);
            return new OTPPhoneFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * WelcomeNewUserFragment factory; null is rejected before the injector is built.
     */
    public final class WelcomeNewUserFragmentSubcomponentFactory
            implements AndroidInjector.Factory<WelcomeNewUserFragment> {
        public WelcomeNewUserFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<WelcomeNewUserFragment> create(WelcomeNewUserFragment arg) {
            Preconditions.checkNotNull(arg);
            return new WelcomeNewUserFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * DeviceManagerFragment factory; the resulting injector sets the view model factory only.
     */
    public final class DeviceManagerFragmentSubcomponentFactory
            implements AndroidInjector.Factory<DeviceManagerFragment> {
        public DeviceManagerFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<DeviceManagerFragment> create(DeviceManagerFragment arg) {
            Preconditions.checkNotNull(arg);
            return new DeviceManagerFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * DeviceConnectFragment factory; like the others, it creates a new injector object per create
     * call.
     */
    public final class DeviceConnectFragmentSubcomponentFactory
            implements AndroidInjector.Factory<DeviceConnectFragment> {
        public DeviceConnectFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<DeviceConnectFragment> create(DeviceConnectFragment arg) {
            Preconditions.checkNotNull(arg);
            return new DeviceConnectFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * ForgotPasswordFragment factory; the ignored constructor argument is always null when built
     * by its provider class.
     */
    public final class ForgotPasswordFragmentSubcomponentFactory
            implements AndroidInjector.Factory<ForgotPasswordFragment> {
        public ForgotPasswordFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<ForgotPasswordFragment> create(ForgotPasswordFragment arg) {
            Preconditions.checkNotNull(arg);
            return new ForgotPasswordFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * ResetPasswordFragment factory; its injector writes only viewModelFactory.
     */
    public final class ResetPasswordFragmentSubcomponentFactory
            implements AndroidInjector.Factory<ResetPasswordFragment> {
        public ResetPasswordFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<ResetPasswordFragment> create(ResetPasswordFragment arg) {
            Preconditions.checkNotNull(arg);
            return new ResetPasswordFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * FastSignInActivity factory, one of the six screens whose injector also assigns
     * authenticationManager.
     */
    public final class FastSignInActivitySubcomponentFactory
            implements AndroidInjector.Factory<FastSignInActivity> {
        public FastSignInActivitySubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<FastSignInActivity> create(FastSignInActivity arg) {
            Preconditions.checkNotNull(arg);
            return new FastSignInActivitySubcomponentImpl(arg);
        }
    }

    /**
     * ChangePasswordFragment factory; ChangePasswordViewModel reached through the injected factory
     * uses an AccountRepository provider.
     */
    public final class ChangePasswordFragmentSubcomponentFactory
            implements AndroidInjector.Factory<ChangePasswordFragment> {
        public ChangePasswordFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<ChangePasswordFragment> create(ChangePasswordFragment arg) {
            Preconditions.checkNotNull(arg);
            return new ChangePasswordFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * FastSignInPhoneFragment factory; no view model field in this component is dedicated to this
     * screen, and it receives only the shared factory.
     */
    public final class FastSignInPhoneFragmentSubcomponentFactory
            implements AndroidInjector.Factory<FastSignInPhoneFragment> {
        public FastSignInPhoneFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<FastSignInPhoneFragment> create(FastSignInPhoneFragment arg) {
            Preconditions.checkNotNull(arg);
            return new FastSignInPhoneFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * OTPPhoneGGFragment factory; a null fragment throws NullPointerException before any
     * injection.
     */
    public final class OTPPhoneGGFragmentSubcomponentFactory
            implements AndroidInjector.Factory<OTPPhoneGGFragment> {
        public OTPPhoneGGFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<OTPPhoneGGFragment> create(OTPPhoneGGFragment arg) {
            Preconditions.checkNotNull(arg);
            return new OTPPhoneGGFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * AdsActivity factory; AdsViewModel is supplied inline in the map through
     * AdsViewModel_Factory.create().
     */
    public final class AdsActivitySubcomponentFactory
            implements AndroidInjector.Factory<AdsActivity> {
        public AdsActivitySubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<AdsActivity> create(AdsActivity arg) {
            Preconditions.checkNotNull(arg);
            return new AdsActivitySubcomponentImpl(arg);
        }
    }

    /**
     * SurveyFragment factory, the last of the twenty entries in the dispatching map.
     */
    public final class SurveyFragmentSubcomponentFactory
            implements AndroidInjector.Factory<SurveyFragment> {
        public SurveyFragmentSubcomponentFactory(MainScreenActivitySubcomponentFactoryProvider marker) {
        }

        @Override
        public AndroidInjector<SurveyFragment> create(SurveyFragment arg) {
            Preconditions.checkNotNull(arg);
            return new SurveyFragmentSubcomponentImpl(arg);
        }
    }

    /**
     * Injector for MainScreenActivity. Its constructor drops the activity, and inject reads the
     * outer component's memoized providers, so each injection yields the shared factory and
     * manager.
     */
    public final class MainScreenActivitySubcomponentImpl
            implements AndroidInjector<MainScreenActivity> {
        public MainScreenActivitySubcomponentImpl(MainScreenActivity arg) {
        }

        /**
         * Both targets are public fields assigned directly; the screen must keep them non-private
         * and with these names for this code to compile.
         */
        @Override
        public void inject(MainScreenActivity mainScreenActivity) {
            // Every injector calls get() on the same DoubleCheck provider, so all screens hold one
            // DaggerViewModelFactory.
            mainScreenActivity.viewModelFactory = daggerViewModelFactoryProvider.get();
            mainScreenActivity.authenticationManager = authenticationManagerProvider.get();
        }
    }

    /**
     * Splash screen injector; it holds no state, so one instance could inject any number of
     * activities.
     */
    public final class SplashScreenActivitySubcomponentImpl
            implements AndroidInjector<SplashScreenActivity> {
        public SplashScreenActivitySubcomponentImpl(SplashScreenActivity arg) {
        }

        @Override
        public void inject(SplashScreenActivity splashScreenActivity) {
            // The splash screen gets only the view model factory; its view model receives the
            // AuthenticationManager provider through SplashScreenViewModel_Factory instead.
            splashScreenActivity.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * NetworkCheckFragment injector; it sets the shared view model factory and nothing else.
     */
    public final class NetworkCheckFragmentSubcomponentImpl
            implements AndroidInjector<NetworkCheckFragment> {
        public NetworkCheckFragmentSubcomponentImpl(NetworkCheckFragment arg) {
        }

        @Override
        public void inject(NetworkCheckFragment networkCheckFragment) {
            networkCheckFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * DetailVODFragment2 injector; its view model is resolved through the map entry for
     * DetailVODViewModel2.
     */
    public final class DetailVODFragment2SubcomponentImpl
            implements AndroidInjector<DetailVODFragment2> {
        public DetailVODFragment2SubcomponentImpl(DetailVODFragment2 arg) {
        }

        @Override
        public void inject(DetailVODFragment2 detailVODFragment2) {
            detailVODFragment2.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * WelcomeActivity injector; it assigns only viewModelFactory.
     */
    public final class WelcomeActivitySubcomponentImpl
            implements AndroidInjector<WelcomeActivity> {
        public WelcomeActivitySubcomponentImpl(WelcomeActivity arg) {
        }

        @Override
        public void inject(WelcomeActivity welcomeActivity) {
            welcomeActivity.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * PickProfileActivity injector; it assigns the view model factory and then the memoized
     * AuthenticationManager.
     */
    public final class PickProfileActivitySubcomponentImpl
            implements AndroidInjector<PickProfileActivity> {
        public PickProfileActivitySubcomponentImpl(PickProfileActivity arg) {
        }

        @Override
        public void inject(PickProfileActivity pickProfileActivity) {
            pickProfileActivity.viewModelFactory = daggerViewModelFactoryProvider.get();
            pickProfileActivity.authenticationManager = authenticationManagerProvider.get();
        }
    }

    /**
     * SignInActivity injector; the AuthenticationManager it writes is the same object the other
     * five manager-receiving screens get.
     */
    public final class SignInActivitySubcomponentImpl
            implements AndroidInjector<SignInActivity> {
        public SignInActivitySubcomponentImpl(SignInActivity arg) {
        }

        @Override
        public void inject(SignInActivity signInActivity) {
            signInActivity.viewModelFactory = daggerViewModelFactoryProvider.get();
            signInActivity.authenticationManager = authenticationManagerProvider.get();
        }
    }

    /**
     * SignUpActivity injector; it writes both the view model factory and the shared manager.
     */
    public final class SignUpActivitySubcomponentImpl
            implements AndroidInjector<SignUpActivity> {
        public SignUpActivitySubcomponentImpl(SignUpActivity arg) {
        }

        @Override
        public void inject(SignUpActivity signUpActivity) {
            signUpActivity.viewModelFactory = daggerViewModelFactoryProvider.get();
            signUpActivity.authenticationManager = authenticationManagerProvider.get();
        }
    }

    /**
     * OTPPhoneFragment injector, the only fragment here that also receives the
     * AuthenticationManager.
     */
    public final class OTPPhoneFragmentSubcomponentImpl
            implements AndroidInjector<OTPPhoneFragment> {
        public OTPPhoneFragmentSubcomponentImpl(OTPPhoneFragment arg) {
        }

        @Override
        public void inject(OTPPhoneFragment oTPPhoneFragment) {
            oTPPhoneFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
            oTPPhoneFragment.authenticationManager = authenticationManagerProvider.get();
        }
    }

    /**
     * WelcomeNewUserFragment injector; it sets only the view model factory.
     */
    public final class WelcomeNewUserFragmentSubcomponentImpl
            implements AndroidInjector<WelcomeNewUserFragment> {
        public WelcomeNewUserFragmentSubcomponentImpl(WelcomeNewUserFragment arg) {
        }

        @Override
        public void inject(WelcomeNewUserFragment welcomeNewUserFragment) {
            welcomeNewUserFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * DeviceManagerFragment injector; it fills a single public field.
     */
    public final class DeviceManagerFragmentSubcomponentImpl
            implements AndroidInjector<DeviceManagerFragment> {
        public DeviceManagerFragmentSubcomponentImpl(DeviceManagerFragment arg) {
        }

        @Override
        public void inject(DeviceManagerFragment deviceManagerFragment) {
            deviceManagerFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * DeviceConnectFragment injector; its view model is found under DeviceConnectViewModel in the
     * map.
     */
    public final class DeviceConnectFragmentSubcomponentImpl
            implements AndroidInjector<DeviceConnectFragment> {
        public DeviceConnectFragmentSubcomponentImpl(DeviceConnectFragment arg) {
        }

        @Override
        public void inject(DeviceConnectFragment deviceConnectFragment) {
            deviceConnectFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * ForgotPasswordFragment injector; it writes only viewModelFactory.
     */
    public final class ForgotPasswordFragmentSubcomponentImpl
            implements AndroidInjector<ForgotPasswordFragment> {
        public ForgotPasswordFragmentSubcomponentImpl(ForgotPasswordFragment arg) {
        }

        @Override
        public void inject(ForgotPasswordFragment forgotPasswordFragment) {
            forgotPasswordFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * ResetPasswordFragment injector; like the others, it ignores the fragment passed to its
     * constructor.
     */
    public final class ResetPasswordFragmentSubcomponentImpl
            implements AndroidInjector<ResetPasswordFragment> {
        public ResetPasswordFragmentSubcomponentImpl(ResetPasswordFragment arg) {
        }

        @Override
        public void inject(ResetPasswordFragment resetPasswordFragment) {
            resetPasswordFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * FastSignInActivity injector; it writes the view model factory and the memoized
     * AuthenticationManager.
     */
    public final class FastSignInActivitySubcomponentImpl
            implements AndroidInjector<FastSignInActivity> {
        public FastSignInActivitySubcomponentImpl(FastSignInActivity arg) {
        }

        @Override
        public void inject(FastSignInActivity fastSignInActivity) {
            fastSignInActivity.viewModelFactory = daggerViewModelFactoryProvider.get();
            fastSignInActivity.authenticationManager = authenticationManagerProvider.get();
        }
    }

    /**
     * ChangePasswordFragment injector; it sets only the shared view model factory.
     */
    public final class ChangePasswordFragmentSubcomponentImpl
            implements AndroidInjector<ChangePasswordFragment> {
        public ChangePasswordFragmentSubcomponentImpl(ChangePasswordFragment arg) {
        }

        @Override
        public void inject(ChangePasswordFragment changePasswordFragment) {
            changePasswordFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * FastSignInPhoneFragment injector; it assigns viewModelFactory alone.
     */
    public final class FastSignInPhoneFragmentSubcomponentImpl
            implements AndroidInjector<FastSignInPhoneFragment> {
        public FastSignInPhoneFragmentSubcomponentImpl(FastSignInPhoneFragment arg) {
        }

        @Override
        public void inject(FastSignInPhoneFragment fastSignInPhoneFragment) {
            fastSignInPhoneFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * OTPPhoneGGFragment injector; unlike OTPPhoneFragment, it receives no AuthenticationManager.
     */
    public final class OTPPhoneGGFragmentSubcomponentImpl
            implements AndroidInjector<OTPPhoneGGFragment> {
        public OTPPhoneGGFragmentSubcomponentImpl(OTPPhoneGGFragment arg) {
        }

        @Override
        public void inject(OTPPhoneGGFragment oTPPhoneGGFragment) {
            oTPPhoneGGFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * AdsActivity injector; it sets only the shared view model factory.
     */
    public final class AdsActivitySubcomponentImpl
            implements AndroidInjector<AdsActivity> {
        public AdsActivitySubcomponentImpl(AdsActivity arg) {
        }

        @Override
        public void inject(AdsActivity adsActivity) {
            adsActivity.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }

    /**
     * SurveyFragment injector, the last of the twenty; it writes the view model factory from the
     * memoized provider.
     */
    public final class SurveyFragmentSubcomponentImpl
            implements AndroidInjector<SurveyFragment> {
        public SurveyFragmentSubcomponentImpl(SurveyFragment arg) {
        }

        @Override
        public void inject(SurveyFragment surveyFragment) {
            surveyFragment.viewModelFactory = daggerViewModelFactoryProvider.get();
        }
    }
}
