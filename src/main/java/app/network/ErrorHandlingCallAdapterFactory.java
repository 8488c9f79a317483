/*
 * Wraps Retrofit's RxJava2 call adapter so that API call failures reach subscribers as the errors
 * chosen by an ErrorMapper. For each service method, get() asks the RxJava2 factory for its
 * adapter and wraps it. adapt() lets that delegate build the Completable, Single or Observable,
 * then attaches onErrorResumeNext, which classifies the throwable and re-emits the mapped one.
 * Successful results pass through untouched, and responseType comes from the delegate, so body
 * conversion is unchanged. Only Completable, Single and Observable are handled; any other adapted
 * type throws when the call is adapted.
 */
package app.network;

import app.domain.ErrorMapper;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Converts error into various Throwables using {@link ErrorMapper}.
 */
public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final ErrorMapper errorHandler;
    /**
     * RxJava2CallAdapterFactory.create() sets no subscribeOn scheduler, so calls run synchronously
     * on whichever thread subscribes.
     */
    private final RxJava2CallAdapterFactory rxAdapterFactory;

    private ErrorHandlingCallAdapterFactory(ErrorMapper errorHandler) {
        this.errorHandler = errorHandler;
        this.rxAdapterFactory = RxJava2CallAdapterFactory.create();
    }

    public static CallAdapter.Factory create(
            ErrorMapper errorHandler) {
        return new ErrorHandlingCallAdapterFactory(errorHandler);
    }

    @Override
    public CallAdapter get(final Type returnType, final Annotation[] annotations, final Retrofit retrofit) {
        // A new wrapper per service method, all sharing this factory's ErrorMapper.
        return new ErrorHandlingCallAdapter(
                retrofit,
                rxAdapterFactory.get(returnType, annotations, retrofit),
                errorHandler);
    }

    private static class ErrorHandlingCallAdapter implements CallAdapter {

        private final Retrofit retrofit;
        private final CallAdapter delegate;
        ErrorMapper errorHandler;

        public ErrorHandlingCallAdapter(Retrofit retrofit, CallAdapter delegate, ErrorMapper errorMapper) {
            this.retrofit = retrofit;
            this.delegate = delegate;
            this.errorHandler = errorMapper;
        }

        /**
         * HttpException is checked first so HTTP status failures go to mapHttpException. Other
         * network or I/O failures go to mapIoException, and everything else falls through to
         * mapUnexpected.
         */
        private Throwable mapError(Throwable  e) {
            // Example: a 404 response from a Single-returning method arrives as HttpException and
            // becomes whatever mapHttpException returns.
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                return errorHandler.mapHttpException(httpException);
            }
            // Subclasses count too, so a SocketTimeoutException or UnknownHostException lands
            // here.
            if (e instanceof IOException) {
                return errorHandler.mapIoException((IOException) e);
            }
            return errorHandler.mapUnexpected(e);
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Object adapt(final Call call) {
            // The delegate builds the reactive type first, and mapping is layered on top, so the
            // RxJava2 adapter's handling of bodies and responses stays unchanged.
            Object adapter = this.delegate.adapt(call);
            // Completable, Single and Observable are unrelated classes, so at most one branch
            // matches.
            if (adapter instanceof Completable) {
                return ((Completable) adapter).onErrorResumeNext(new Function<Throwable, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Throwable e) throws Exception {
                        Throwable convertedError = mapError(e);
                        // Emit the mapped error instead of the original one.
                        return Completable.error(convertedError);
                    }
                });
            }
            else if(adapter instanceof Single){
                return ((Single) adapter).onErrorResumeNext(new Function<Throwable, SingleSource>() {
                    @Override
                    public SingleSource apply(Throwable e) throws Exception {
                        Throwable convertedError = mapError(e);
                        // Emit the mapped error instead of the original one.
                        return Single.error(convertedError);
                    }
                });
            }
            else if (adapter instanceof Observable){
                return ((Observable) adapter).onErrorResumeNext(new Function<Throwable, ObservableSource>() {
                    @Override
                    public ObservableSource apply(Throwable e) throws Exception {
                        Throwable convertedError = mapError(e);
                        // Emit the mapped error instead of the original one.
                        return Observable.error(convertedError);
                    }
                });
            }
            else {
                // Reached for adapted types such as Flowable or Maybe, which the RxJava2 delegate
                // can produce. The exception is thrown when the service method is invoked, not at
                // subscription.
                throw new RuntimeException("Observable Type not supported");
            }
        }
    }
}
